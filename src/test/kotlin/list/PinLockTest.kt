/*
 * Launches DVDActivity and drives its app lock from the home page's switch row through the PIN
 * dialogs. enter always types into the latest dialog and settle follows each step, so the calls
 * must follow the dialogs in the order the app shows them. A short PIN and a mismatched
 * confirmation are each refused, and a matching pair turns the lock on. The activity is then sent
 * to the back and brought forward to check that it asks for the PIN until the right one is given.
 * A single entry of that PIN turns the lock off again.
 */
package list

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.navigation.HomePageHolder
import lock.PinLockHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import video.downloader.dvd.DVDActivity

/** The app lock, switched from the home page's switch row of the launched app. */
@RunWith(RobolectricTestRunner::class)
class PinLockTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    private fun settle() = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types pin into the dialog on top and presses OK. */
    private fun enter(pin: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editIn(dialog.window!!.decorView)!!.setText(pin)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /**
     * Depth-first search for the first EditText under view, checking children in order and
     * returning null when there is none.
     */
    private fun editIn(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editIn(view.getChildAt(it)) }
        else -> null
    }

    private fun clickSwitchRow() {
        val home = HomePageHolder.homeFragment
        val list = home.requireView().findViewById<RecyclerView>(com.lanmetec.downloader.R.id.N)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The row is found by the switch entity's index in mDatas, so the click reaches it
        // wherever it sits in the list.
        list.findViewHolderForAdapterPosition(home.mDatas.indexOf(home.mPinSwitchEntity))!!.itemView.performClick()
        settle()
    }

    @Test
    fun theSwitchRowSetsAPinTheAppAsksForAtTheFront() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val controller = Robolectric.buildActivity(DVDActivity::class.java, launch).setup()
        settle()
        val activity = controller.get()

        clickSwitchRow()
        enter("12")
        // A two-digit PIN leaves the lock off, and the next switch click starts over with a fresh
        // dialog.
        assertFalse("a short PIN is refused", PinLockHelper.isEnabled(app))
        clickSwitchRow()
        enter("1234")
        enter("4321")
        // First and second entries that differ also leave the lock off.
        assertFalse("a wrong confirmation is refused", PinLockHelper.isEnabled(app))
        clickSwitchRow()
        enter("1234")
        enter("1234")
        assertTrue(PinLockHelper.isEnabled(app))
        assertTrue(HomePageHolder.homeFragment.mPinSwitchEntity.checked)
        // With the lock on, the activity's window is expected to carry FLAG_SECURE.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

        // Back to the front: the PIN is asked for until the right one is given.
        controller.pause().stop()
        settle()
        // The dialog on top before the restart, kept so the test can tell that resuming shows a
        // new one.
        val before = ShadowDialog.getLatestDialog()
        controller.restart().resume()
        settle()
        assertTrue(ShadowDialog.getLatestDialog() !== before)
        enter("0000")
        // A wrong PIN keeps the prompt showing; the right one then dismisses it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        enter("1234")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        clickSwitchRow()
        // Turning the lock off takes the current PIN once and clears the switch entity's checked
        // state.
        enter("1234")
        assertFalse(PinLockHelper.isEnabled(app))
        assertEquals(false, HomePageHolder.homeFragment.mPinSwitchEntity.checked)
    }
}
