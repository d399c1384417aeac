/*
 * Hosts a bare HomePageFragment in a plain SupportActivity and checks the rows it builds and where
 * two row clicks lead. The fragment fills mDatas off the main thread, so the test polls for up to
 * five seconds, idling the main looper between checks, before it reads the list. The RecyclerView
 * is then laid out at a fixed size so rows 1 and 3 have bound holders. Their clicks are expected
 * to open the PIN dialog and the feedback dialog.
 */
package list

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R
import com.lanmetec.downloader.ui.binder.NoneViewBinder
import entity.NativeLargeEntity
import me.yokeyword.fragmentation.SupportActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import video.downloader.dvd.HomePageFragment

@RunWith(RobolectricTestRunner::class)
class HomePageTest {
    /** DVDApp starts Koin for each test's application. */
    @After
    fun stopKoin() = GlobalContext.stopKoin()


    /**
     * Runs the tasks already due on the main looper; the polling loop below repeats it because
     * rows arrive from another thread.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Title of the latest dialog, read from AppCompat's alertTitle view; the cast fails if the
     * latest dialog is not an AlertDialog.
     */
    private fun dialogTitle() = (ShadowDialog.getLatestDialog() as AlertDialog)
        .findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString()

    @Test
    fun homeListShowsTheSettingsRowsAndRoutesTheirClicks() {
        val activity = Robolectric.buildActivity(SupportActivity::class.java).setup().get()
        val home = HomePageFragment()
        activity.loadRootFragment(android.R.id.content, home)
        idle()
        // loadAll builds the rows on a thread and hands them to the main thread.
        val deadline = System.currentTimeMillis() + 5000
        while (home.mDatas.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            idle()
        }

        // No bookmarks or history yet: spacer, the six buttons, the ad row, spacer.
        val rows = home.mDatas
        assertEquals(9, rows.size)
        assertTrue(rows[0] is NoneViewBinder.NoneItem)
        // mNullEntity takes two of the six button positions, at indexes 4 and 5.
        assertEquals(listOf(home.mPinSwitchEntity, home.mShareEntity, home.mFeedBackEntity, home.mNullEntity, home.mNullEntity, home.mGuideEntity), rows.subList(1, 7))
        assertEquals("home", (rows[7] as NativeLargeEntity).placeName)

        val list = home.requireView().findViewById<RecyclerView>(R.id.N)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        val pinRow = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("App lock: off", pinRow.findViewById<TextView>(R.id.title).text.toString())

        pinRow.performClick()
        idle()
        assertEquals("Choose a 4-digit PIN", dialogTitle())
        // The PIN dialog is dismissed so that the feedback click's dialog becomes the latest one.
        ShadowDialog.getLatestDialog().dismiss()

        list.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        idle()
        assertEquals("Feedback", dialogTitle())
    }
}
