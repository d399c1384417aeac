/*
 * Tests the launcher activity: starting on the home page, typed input, VIEW intents, tab restore
 * and the full-screen toolbar. start checks that the intent resolves to DVDActivity, builds the
 * activity and records its controller. That record lets the after-test step destroy whatever a
 * test left running before Koin is stopped. settle gives background work about one second of real
 * time while it drains the main looper.
 */
package start

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import app.navigation.HomePageHolder
import homepage.UrlHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.DVDApp
import video.downloader.dvd.R

/** The start and the browser screen's jobs, from the manifest's launcher activity on. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val started = ArrayList<ActivityController<DVDActivity>>()

    @After
    fun stopKoin() {
        // Controllers that a test has already destroyed are skipped.
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GlobalContext.stopKoin()
    }

    private fun settle() = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(intent: Intent? = null): ActivityController<DVDActivity> {
        val app = RuntimeEnvironment.getApplication()
        val launch = intent ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Without an intent this checks the manifest's launcher; with one it checks which activity
        // handles that intent.
        val component = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        assertEquals(DVDActivity::class.java.name, component)
        return Robolectric.buildActivity(DVDActivity::class.java, launch).setup().also { started += it; settle() }
    }

    private fun type(activity: DVDActivity, text: String) {
        // The EditText is the first child of the search box's first child.
        val box = (activity.findViewById<ViewGroup>(R.id.search_box).getChildAt(0) as ViewGroup).getChildAt(0) as EditText
        box.setText(text)
        // Sends GO as the keyboard would, which submits the text.
        box.onEditorAction(EditorInfo.IME_ACTION_GO)
        settle()
    }

    @Test
    fun appStartsOnTheHomePage() {
        val activity = start().get()
        assertTrue(activity.application is DVDApp)
        assertTrue(HomePageHolder.isShown())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.p).visibility)
        assertTrue(HomePageHolder.homeFragment.isAdded)
        // No page is loaded at start.
        assertTrue(activity.getCurrentWebView()?.url.isNullOrBlank())
    }

    @Test
    fun typedAddressOrWordsOpenInTheWebViewAndBackGoesHome() {
        val activity = start().get()
        // Blank input keeps the home page.
        type(activity, "  ")
        assertTrue(HomePageHolder.isShown())

        type(activity, "example.com")
        val web = activity.getCurrentWebView()!!
        assertEquals("http://example.com", web.url)
        assertFalse(HomePageHolder.isShown())

        type(activity, "cat videos")
        // Words become a search, with the space encoded as +.
        assertEquals("https://www.google.com/search?q=cat+videos", web.url)

        // No page history under Robolectric, so back opens the home page; the web view then
        // reports the home URL as the page it starts, as a device's would.
        activity.onBackPressed()
        assertEquals(UrlHelper.getHomepage(), web.url)
        // Reported by hand, since Robolectric's WebView starts no page.
        shadowOf(web).webViewClient.onPageStarted(web, web.url, null)
        settle()
        assertTrue(HomePageHolder.isShown())
    }

    @Test
    fun viewIntentOpensItsUrlAndTheOpenTabsComeBackOnTheNextStart() {
        val controller = start()
        // newIntent delivers the VIEW intent to the running activity.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page")))
        settle()
        assertEquals("https://example.com/page", controller.get().getCurrentWebView()!!.url)
        // The tabs must outlive this destroy, and the after-test step skips this controller
        // because it is already destroyed.
        controller.pause().stop().destroy()
        settle()

        // The second start carries no URL of its own, so the page it shows is a restored tab.
        val next = start().get()
        assertEquals("https://example.com/page", next.getCurrentWebView()!!.url)
    }

    @Test
    fun fullScreenHidesAndShowsTheToolbar() {
        val activity = start().get()
        type(activity, "example.com")
        activity.userPreferences.fullScreenEnabled = true
        val toolbar = activity.findViewById<View>(R.id.s0)
        assertNotNull(toolbar)
        activity.hideActionBar()
        // 400 ms of looper time lets the toolbar animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        settle()
        // A negative translation means the toolbar has moved up out of view.
        assertTrue(toolbar.translationY < 0f)
        activity.showActionBar()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400))
        settle()
        assertEquals(0f, toolbar.translationY)
    }
}
