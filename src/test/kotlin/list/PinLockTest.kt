package list

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import app.config.AppPreferences
import lock.PinLockHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
class PinLockTest {
    /** DVDApp starts Koin for each test's application. */
    @After
    fun stopKoin() = GlobalContext.stopKoin()


    /** Types pin into the dialog on top and presses OK. */
    private fun enter(pin: String) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editIn(dialog.window!!.decorView)!!.setText(pin)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun editIn(view: android.view.View): EditText? = when (view) {
        is EditText -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editIn(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theLockNeedsTheSamePinTwiceAndTheRightPinToGoOff() {
        val app = RuntimeEnvironment.getApplication()
        AppPreferences.init(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var changes = 0
        PinLockHelper.runAfterInit { changes++ }
        assertEquals(1, changes)

        PinLockHelper.openPinSetting(activity)
        enter("12")
        assertFalse("a short PIN is refused", PinLockHelper.isEnabled(app))

        PinLockHelper.openPinSetting(activity)
        enter("1234")
        enter("4321")
        assertFalse("a wrong confirmation is refused", PinLockHelper.isEnabled(app))

        PinLockHelper.openPinSetting(activity)
        enter("1234")
        enter("1234")
        assertTrue(PinLockHelper.isEnabled(app))
        assertEquals(2, changes)

        PinLockHelper.openPinSetting(activity)
        enter("0000")
        assertTrue("a wrong PIN leaves the lock on", PinLockHelper.isEnabled(app))
        PinLockHelper.openPinSetting(activity)
        enter("1234")
        assertFalse(PinLockHelper.isEnabled(app))
        assertEquals(3, changes)
    }
}
