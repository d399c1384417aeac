/*
 * Drives the browser from the launcher activity: tabs and bookmarks in the left and right drawers,
 * the options menu, camera requests from pages, and page downloads through the system
 * DownloadManager. Views are reached by walking fixed child positions under the drawers and the
 * search box. settle advances the main looper in fixed steps, because the work here is posted with
 * delays. Started controllers are kept so the After method can destroy the live activities before
 * Koin stops.
 */
package browser

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.delegate.DownloaderDelegate
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.R

/** The browser's drawers, options menu, page permission requests and page downloads, from the launcher activity on. */
@RunWith(RobolectricTestRunner::class)
class BrowserDrawersTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller built here, for the teardown.
     */
    private val started = ArrayList<ActivityController<*>>()

    @After
    fun stopKoin() {
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GlobalContext.stopKoin()
    }

    /**
     * Up to 40 passes, each sleeping 50 ms and moving the looper clock by 100 ms, ending early
     * once until is true; with the default, all 40 run, which is about 2 s of real time and 4 s of
     * looper time.
     */
    private fun settle(until: () -> Boolean = { false }) {
        for (i in 0 until 40) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
        }
    }

    private fun start(): DVDActivity {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Settling after setup lets the launch work posted by the activity finish before a test
        // touches it.
        return Robolectric.buildActivity(DVDActivity::class.java, launch).setup().also { started += it; settle() }.get()
    }

    private fun visit(activity: DVDActivity, address: String) {
        // The EditText is the first child of the first child of search_box.
        val box = (activity.findViewById<ViewGroup>(R.id.search_box).getChildAt(0) as ViewGroup).getChildAt(0) as EditText
        box.setText(address)
        box.onEditorAction(EditorInfo.IME_ACTION_GO)
        settle()
        val web = activity.getCurrentWebView()!!
        // Robolectric's WebView loads nothing, so the page-finished callback is run by hand with
        // the URL it holds.
        shadowOf(web).webViewClient.onPageFinished(web, web.url)
        settle()
    }

    /** The rows of a drawer's list. */
    private fun rows(activity: DVDActivity, drawer: Int): List<ViewGroup> {
        // A drawer's list is the first child of the drawer's first child, and each row is a
        // ViewGroup.
        val list = (activity.findViewById<ViewGroup>(drawer).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }
    }

    /**
     * A tab's title is the TextView at child 0 of its row.
     */
    private fun tabTitles(activity: DVDActivity) = rows(activity, R.id.left_drawer).map { (it.getChildAt(0) as TextView).text.toString() }

    private fun chooseInMenu(activity: DVDActivity, title: String) {
        activity.findViewById<View>(R.id.menu_button).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // single fails unless exactly one menu item has the title.
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.single { it.title.toString() == title }
        // The popup is not really shown, so its item listener is called directly.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        settle()
    }

    @Test
    fun tabsDrawerListsSwitchesAndClosesTheTabsThatTheMenuOpens() {
        val activity = start()
        visit(activity, "example.com")
        val first = activity.getCurrentWebView()
        chooseInMenu(activity, "New tab")
        assertEquals(listOf("http://example.com", "New tab"), tabTitles(activity))

        // Child 0 of a tab row switches to that tab, and child 1 of a row closes it.
        rows(activity, R.id.left_drawer)[0].getChildAt(0).performClick()
        settle()
        assertSame(first, activity.getCurrentWebView())
        rows(activity, R.id.left_drawer)[1].getChildAt(1).performClick()
        settle()
        // Only the first tab's WebView is left after the second is closed.
        assertEquals(listOf(first), activity.tabManager.tabs.map { it.webView })
        assertEquals(listOf("http://example.com"), tabTitles(activity))
    }

    @Test
    fun bookmarkInTheBookmarksDrawerOpensInTheShownTab() {
        val activity = start()
        visit(activity, "example.com")
        DownloaderDelegate.addBookMark("", "")
        settle { rows(activity, R.id.right_drawer).isNotEmpty() }
        // Moving on to example.org means that opening the bookmark must navigate back.
        visit(activity, "example.org")

        val row = rows(activity, R.id.right_drawer).single()
        assertEquals("http://example.com", (row.getChildAt(1) as TextView).text.toString())
        row.performClick()
        settle()
        assertEquals("http://example.com", activity.getCurrentWebView()!!.url)
    }

    /**
     * answer stays "" until grant or deny is called, so the test can tell an unanswered request.
     */
    private class PageRequest(private val host: String) : PermissionRequest() {
        var answer = ""
        override fun getOrigin(): Uri = Uri.parse("https://$host/")
        override fun getResources() = arrayOf(RESOURCE_VIDEO_CAPTURE)
        override fun grant(resources: Array<String>) { answer = "granted" }
        override fun deny() { answer = "denied" }
    }

    @Test
    fun pageCameraRequestIsPromptedRememberedPerHostOrDenied() {
        val activity = start()
        // The app already holds the camera permission, so only the page's request is prompted.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val chrome = shadowOf(activity.getCurrentWebView()).webChromeClient
        val first = PageRequest("a.test").also { chrome.onPermissionRequest(it) }
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        assertEquals("granted", first.answer)

        val again = PageRequest("a.test").also { chrome.onPermissionRequest(it) }
        assertEquals("granted", again.answer)
        // A second request from the same host is granted at once, and no new dialog replaces the
        // first.
        assertSame(prompt, ShadowDialog.getLatestDialog())

        val other = PageRequest("b.test").also { chrome.onPermissionRequest(it) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        settle()
        assertEquals("denied", other.answer)
    }

    @Test
    fun pageDownloadIsEnqueuedWithTheDownloadManagerAndItsEndIsTold() {
        val web = start().getCurrentWebView()!!
        // The cookie is stored for the download's host so the enqueued request must carry it.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "s=1")
        // The arguments are the URL, user agent, content disposition, MIME type and length; the
        // title clip.mp4 comes from the disposition's filename.
        shadowOf(web).downloadListener.onDownloadStart("http://127.0.0.1/files/7", "UA", "attachment; filename=\"clip.mp4\"", "video/mp4", 3)
        val service = app.getSystemService(DownloadManager::class.java)
        val manager = shadowOf(service)
        assertEquals(1, manager.requestCount)
        // The one enqueued download's id is read from the first row of the query.
        val id = service.query(DownloadManager.Query()).use { it.moveToFirst(); it.getLong(it.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)) }
        val request = shadowOf(manager.getRequest(id))
        assertEquals("http://127.0.0.1/files/7", request.uri.toString())
        assertEquals("clip.mp4", request.title)
        assertTrue(request.requestHeaders.any { it.first == "Cookie" && it.second == "s=1" })
        assertEquals("Downloading clip.mp4", ShadowToast.getTextOfLatestToast())

        // The shadow request is marked successful before the completion broadcast, which is sent
        // to the app's own package.
        request.status = DownloadManager.STATUS_SUCCESSFUL
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).setPackage(app.packageName).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        settle()
        assertEquals("clip.mp4 downloaded", ShadowToast.getTextOfLatestToast())

        // A blob URL is not enqueued: the count stays at 1 and a toast says the file cannot be
        // downloaded.
        shadowOf(web).downloadListener.onDownloadStart("blob:http://127.0.0.1/7", "UA", null, "video/mp4", 3)
        assertEquals(1, manager.requestCount)
        assertEquals("This file cannot be downloaded", ShadowToast.getTextOfLatestToast())
    }
}
