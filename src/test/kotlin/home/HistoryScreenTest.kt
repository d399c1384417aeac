/*
 * Seeds two visits through HistoryRepository, launches the app and opens the history screen from
 * the home page's history entry. It checks that the screen lists both pages by URL. It then checks
 * that tapping one finishes the screen and loads that page in the browser's web view. Activities
 * are built by hand from the starts Robolectric records, and settle runs the main looper between
 * steps.
 */
package home

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.navigation.HomePageHolder
import entity.DownloadRecord
import history.HistoryRepository
import me.drakeet.multitype.MultiTypeAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.HistoryActivity

/** The history screen: the home page's history button opens it; it lists the visited pages and reopens one. */
@RunWith(RobolectricTestRunner::class)
class HistoryScreenTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    /**
     * Sleeps 50 ms and drains the main looper, twenty times.
     */
    private fun settle() = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Finds the list by id and lays it out at 1080 by 4000, so findViewHolderForAdapterPosition
     * can return its rows.
     */
    private fun list(root: View): RecyclerView {
        val list = root.findViewById<RecyclerView>(com.lanmetec.downloader.R.id.N)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list
    }

    @Test
    fun historyListsTheVisitedPagesAndATapReopensOne() {
        val app = RuntimeEnvironment.getApplication()
        // Two visits with distinct pages and titles. The title shown for the second is checked
        // later.
        HistoryRepository(app).visitHistoryEntry("https://a.example/first", "First")
        HistoryRepository(app).visitHistoryEntry("https://b.example/second", "Second")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val browser = Robolectric.buildActivity(DVDActivity::class.java, launch).setup().get()
        settle()
        HomePageHolder.refreshIfShown() // as each return to the home page does
        settle()
        val home = HomePageHolder.homeFragment
        // The history entry's position is taken from the home fragment's mDatas.
        list(home.requireView()).findViewHolderForAdapterPosition(home.mDatas.indexOf(home.mHistoryEntity))!!.itemView.performClick()
        settle()
        // Consumes the start that the tap recorded on the browser activity.
        val intent = shadowOf(browser).nextStartedActivity
        assertEquals(HistoryActivity::class.java.name, intent.component!!.className)
        val history = Robolectric.buildActivity(HistoryActivity::class.java, intent).setup().get()
        settle()

        val rows = list(history.window.decorView)
        val items = (rows.adapter as MultiTypeAdapter).items
        // Only DownloadRecord items are compared, as a set, so neither their order nor items of
        // other types matter.
        assertEquals(setOf("https://a.example/first", "https://b.example/second"), items.filterIsInstance<DownloadRecord>().map { it.url }.toSet())
        val row = rows.findViewHolderForAdapterPosition(items.indexOfFirst { it is DownloadRecord && it.url == "https://b.example/second" })!!.itemView
        // The row's title view shows the title given at the visit.
        assertEquals("Second", row.findViewById<TextView>(com.lanmetec.downloader.R.id.title).text.toString())
        row.performClick()
        settle()
        // The tap must finish the history activity and load the page in the browser activity's
        // current web view.
        assertTrue(history.isFinishing)
        assertEquals("https://b.example/second", shadowOf(browser.getCurrentWebView()).lastLoadedUrl)
    }
}
