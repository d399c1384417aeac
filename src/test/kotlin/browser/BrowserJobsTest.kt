/*
 * Drives the browser end to end under Robolectric: each test launches the manifest's launcher
 * activity, opens an address and checks what the app keeps in bookmarks, history, cookies and the
 * saved_tabs file. Robolectric's WebView loads nothing, so visit passes the page-finished event to
 * the app's WebView client by hand. settle then alternates real sleeps with idling the main looper
 * until a condition holds. Every launched controller goes into started, so the teardown can
 * destroy it before Koin is stopped.
 */
package browser

import acr.browser.lightning.IncognitoActivity
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.CookieManager
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.delegate.DownloaderDelegate
import app.navigation.HomePageHolder
import entity.BookMarkEntity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.R

/** The browser core's jobs, each from the manifest's launcher activity on. */
@RunWith(RobolectricTestRunner::class)
class BrowserJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller a test launches, including the incognito one built by hand, so the teardown
     * reaches all of them.
     */
    private val started = ArrayList<ActivityController<*>>()

    @After
    fun stopKoin() {
        // Controllers whose activity is already destroyed are skipped, and the rest are paused,
        // stopped and destroyed in that order. Koin is stopped last so the next test's application
        // can start its own global context.
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GlobalContext.stopKoin()
    }

    /**
     * Sleeps in real time so background threads can work, then moves the main looper's clock 100
     * ms and runs what is due. It runs at most 40 rounds, about 2 s real and 4 s of looper time,
     * and returns early once until is true. With the default condition it runs all 40 rounds. It
     * never fails on its own, so the asserts after it decide the outcome.
     */
    private fun settle(until: () -> Boolean = { false }) {
        for (i in 0 until 40) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
        }
    }

    private fun start(): ActivityController<DVDActivity> {
        // The package's launch intent is the one the manifest declares for the launcher, so the
        // test starts where a user would. setup runs the activity through create, start and resume
        // until it is visible.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return Robolectric.buildActivity(DVDActivity::class.java, launch).setup().also { started += it; settle() }
    }

    /** Opens the address typed in the search box and lets the page report it has finished. */
    private fun visit(activity: DVDActivity, address: String) {
        // The EditText is the first child of the first child of search_box, and the casts fail if
        // that layout changes.
        val box = (activity.findViewById<ViewGroup>(R.id.search_box).getChildAt(0) as ViewGroup).getChildAt(0) as EditText
        box.setText(address)
        // The GO action submits the typed address, as the keyboard's go key would.
        box.onEditorAction(EditorInfo.IME_ACTION_GO)
        settle()
        val web = activity.getCurrentWebView()!!
        // Robolectric's WebView does not load the page, so the test calls onPageFinished on the
        // client the app installed, passing the URL the WebView was given.
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        settle()
    }

    /**
     * Reduces each stored bookmark to its url and title, in the order the activity returns them.
     */
    private fun stored(activity: DVDActivity) = activity.getAllBookMarkList().map { it.url to it.title }

    private fun editBookmark(activity: DVDActivity, entity: BookMarkEntity, title: String) {
        activity.editBookMark(entity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val fields = ArrayList<EditText>()
        fun collect(v: View) {
            // Walks the dialog's views depth-first and keeps each EditText in layout order, so
            // fields[0] is the first field the dialog shows.
            if (v is EditText) fields += v else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(dialog.window!!.decorView)
        fields[0].setText(title)
        // The positive button runs the dialog's save path, including its check for an empty title.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
    }

    @Test
    fun bookmarkShowsOnTheHomePageAndIsEditedAndDeleted() {
        val activity = start().get()
        visit(activity, "example.com")
        // With the page open, this call with empty arguments adds the page. The same call at the
        // end of the test removes it again, as the asserts show.
        DownloaderDelegate.addBookMark("", "")
        settle { activity.isBookMark("http://example.com") }
        assertEquals(listOf("http://example.com" to "http://example.com"), stored(activity))
        val entity = HomePageHolder.homeFragment.loadAllBlock().filterIsInstance<BookMarkEntity>()
            .single { it.url == "http://example.com" }

        // A blank title is refused with the empty_bookmark toast, and the stored title stays the
        // URL.
        editBookmark(activity, entity, " ")
        assertEquals(app.getString(acr.browser.lightning.R.string.empty_bookmark), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("http://example.com" to "http://example.com"), stored(activity))
        editBookmark(activity, entity, "Example")
        assertEquals(listOf("http://example.com" to "Example"), stored(activity))

        DownloaderDelegate.addBookMark("", "")
        // Waits for the bookmark to drop out before both the store and the home page's blocks are
        // checked.
        settle { !activity.isBookMark("http://example.com") }
        assertTrue(stored(activity).isEmpty())
        assertTrue(HomePageHolder.homeFragment.loadAllBlock().none { it is BookMarkEntity && it.url == "http://example.com" })
    }

    @Test
    fun visitedPagesAreRecordedAndCleared() {
        val activity = start().get()
        visit(activity, "example.com")
        // History is written in the background, so the test waits until an entry shows before
        // reading it.
        settle { DownloaderDelegate.getAllHistory().isNotEmpty() }
        assertEquals(listOf("http://example.com"), DownloaderDelegate.getAllHistory().map { it.url })

        var done = false
        // done is set only inside the callback, so asserting it proves clearAllHistory reported
        // back.
        DownloaderDelegate.clearAllHistory { done = true }
        settle { done }
        assertTrue(done)
        assertTrue(DownloaderDelegate.getAllHistory().isEmpty())
    }

    @Test
    fun ctrlShiftPOpensAnIncognitoWindowThatKeepsNothing() {
        val activity = start().get()
        // A key-down event for P with Ctrl and Shift held; dispatchKeyEvent returns true only when
        // something handled it.
        val key = KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0, KeyEvent.META_CTRL_ON or KeyEvent.META_SHIFT_ON)
        assertTrue(activity.dispatchKeyEvent(key))
        // Robolectric records the new activity's intent but does not start it, so the test builds
        // the incognito activity from that intent itself.
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(IncognitoActivity::class.java.name, intent.component!!.className)

        val incognito = Robolectric.buildActivity(IncognitoActivity::class.java, intent).setup().also { started += it }
        settle()
        incognito.get().startUrl("https://example.org/private")
        settle()
        val web = incognito.get().getCurrentWebView()!!
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        // Pausing is what writes saved_tabs in the panic test. The asserts then check that cookies
        // are refused, that no history was kept and that saved_tabs, if present, does not name the
        // private page.
        incognito.pause()
        settle()
        assertFalse(CookieManager.getInstance().acceptCookie())
        assertTrue(incognito.get().getAllHistoryList().isEmpty())
        assertFalse(File(app.filesDir, "saved_tabs").let { it.exists() && it.readText().contains("example.org") })
    }

    @Test
    fun panicTriggerWipesHistoryCookiesAndSavedTabs() {
        val controller = start()
        val activity = controller.get()
        visit(activity, "example.com")
        // The pause and resume make the activity write saved_tabs, which is checked to exist
        // before the trigger.
        controller.pause().resume()
        CookieManager.getInstance().setCookie("http://example.com", "a=b")
        settle { activity.getAllHistoryList().isNotEmpty() }
        assertTrue(File(app.filesDir, "saved_tabs").exists())

        // Delivers the panic trigger action as a new intent to the running activity. History, the
        // cookie and saved_tabs are then expected gone, and the activity finishing.
        controller.newIntent(Intent("info.guardianproject.panic.action.TRIGGER"))
        settle { activity.getAllHistoryList().isEmpty() }
        assertTrue(activity.getAllHistoryList().isEmpty())
        assertNull(CookieManager.getInstance().getCookie("http://example.com"))
        assertFalse(File(app.filesDir, "saved_tabs").exists())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun cookieSettingTakesEffectOnResume() {
        val controller = start()
        assertTrue(CookieManager.getInstance().acceptCookie())
        controller.get().userPreferences.cookiesEnabled = false
        // Changing the preference alone changes nothing here; the cookie setting is applied when
        // the activity resumes, so the pause and resume are needed.
        controller.pause().resume()
        settle { !CookieManager.getInstance().acceptCookie() }
        assertFalse(CookieManager.getInstance().acceptCookie())
    }
}
