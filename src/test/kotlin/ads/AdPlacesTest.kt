/*
 * Starts the app from its launcher intent under Robolectric and checks that ads appear on the home
 * list, the exit dialog, the download screen, the parser strip and the download dialog. An ad
 * counts as present when hasAd finds a TextView reading exactly "Ad" anywhere in a view tree.
 * Every activity built here is recorded in started, so the After method can destroy each one still
 * alive before it stops the API server, clears the URL property and stops Koin. All waiting goes
 * through waitFor, which drains the main looper until a condition holds. The second test also runs
 * a local HTTP server that answers every path with an empty video/mp4 response.
 */
package ads

import ads3.ApiMgr
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.AppPreferences
import app.navigation.HomePageHolder
import app.util.PermissionHelper
import app.exitdialog.DownloadTaskDialog
import app.exitdialog.ExitDialog
import apiserver.ApiServer
import com.lanmetec.downloader.parser.JsInterface
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.DVDParserView
import video.downloader.dvd.DownloadMgrActivity
import video.downloader.dvd.R
import java.io.File
import java.net.InetSocketAddress

/** Where the banner and native ads show, from the app's start; the AppLovin stand-in fills each with a view labelled "Ad". */
@RunWith(RobolectricTestRunner::class)
class AdPlacesTest {
    /**
     * JUnit gives each test a fresh directory, which ApiServer serves as its root, and deletes it
     * after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Stays null unless a test starts the API server, so the safe call in the teardown skips
     * stopping it.
     */
    private var server: ApiServer? = null
    private val started = ArrayList<ActivityController<out Activity>>()

    @After
    fun stopKoin() {
        // The isDestroyed check keeps a controller whose activity already ended from being driven
        // through pause, stop and destroy again.
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        server?.stop()
        // Clearing the property keeps later tests in the same JVM from pointing ApiMgr at a server
        // that has stopped.
        System.clearProperty(ApiMgr.URL_PROPERTY)
        // Koin's global container must be empty before the next test's application start registers
        // its modules again.
        GlobalContext.stopKoin()
    }

    /**
     * Each pass runs every task queued on the main looper, then sleeps 50 ms so background work
     * can progress; the test fails with "timed out waiting for <what>" once 15000 ms have passed.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /**
     * A TextView matches only on the exact text "Ad", so one reading "Ads" does not count; a
     * ViewGroup matches if any child subtree does; null and other views give false.
     */
    private fun hasAd(view: View?): Boolean = when (view) {
        is TextView -> view.text.toString() == "Ad"
        is ViewGroup -> (0 until view.childCount).any { hasAd(view.getChildAt(it)) }
        else -> false
    }

    /**
     * The package manager's launch intent starts DVDActivity as the launcher would, and setup
     * drives it through create, start and resume to visible.
     */
    private fun start(): ActivityController<DVDActivity> {
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(DVDActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().also { started += it }
    }

    @Test
    fun theHomeListTheExitDialogAndTheDownloadScreenShowTheirAds() {
        val home = start().get()
        // The home page loads once the downloads are read; its list's banner row is one place of the one banner view.
        waitFor("the home list's banner") { HomePageHolder.homeFragment.isAdded && hasAd(HomePageHolder.homeFragment.view) }
        // Back on the home page opens the exit dialog, which the next wait looks for.
        home.onBackPressed()
        waitFor("the exit dialog's native ad") { ExitDialog.exitView.isAttachedToWindow && hasAd(ExitDialog.exitView) }
        ExitDialog.exitView.findViewById<View>(com.lanmetec.downloader.R.id.f).performClick()
        home.findViewById<View>(R.id.e).performClick()
        // Robolectric records started activities instead of launching them; peek leaves the intent
        // queued so the next line can take it and build DownloadMgrActivity by hand.
        waitFor("the download screen") { shadowOf(home).peekNextStartedActivity() != null }
        val screen = Robolectric.buildActivity(DownloadMgrActivity::class.java, shadowOf(home).nextStartedActivity).setup().also { started += it }.get()
        waitFor("its banner") { hasAd(screen.findViewById(R.id.banner_container)) }
    }

    @Test
    fun aFoundVideoShowsTheBannerInTheParserStripAndANativeAdInTheDownloadDialog() {
        // Port 0 lets the system pick a free port, read back later through video.address.port; the
        // length -1 sends the 200 headers with no body.
        val video = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                ex.responseHeaders.add("Content-Type", "video/mp4")
                ex.sendResponseHeaders(200, -1)
                ex.close()
            }
            start()
        }
        // A served config whose tag doesn't mark this version as under review lets the page's ads show.
        folder.newFile("app_config.json").writeText(JSONObject(File("tools/config/app_config.json").readText()).put("tag", "v1").toString())
        // The server must be running and its URL set before start(), since the app fetches its
        // config while it starts, as the wait on the served config shows.
        server = ApiServer.start(folder.root).also { System.setProperty(ApiMgr.URL_PROPERTY, it.url) }
        val app = RuntimeEnvironment.getApplication()
        // The download dialog opens once the app may write its files where it has room.
        shadowOf(app).grantPermissions(*PermissionHelper.permissions)
        // The app's files directory reports 65536 blocks, of which 32768 are free and available.
        org.robolectric.shadows.ShadowStatFs.registerStats(app.filesDir, 1 shl 16, 1 shl 15, 1 shl 15)
        // The finally block stops the video server even when a wait times out.
        try {
            val controller = start()
            waitFor("the served config") { !AppPreferences.cfgApp.isUnderReview() }
            val page = "https://videos.example/watch"
            // A VIEW intent for the page goes to the running activity as though a link had been
            // opened with the app.
            controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(page)))
            val web = controller.get().getCurrentWebView()!!
            // Robolectric's WebView loads nothing, so the page-finished handling is run by hand.
            shadowOf(web).webViewClient.onPageFinished(web, page)
            (shadowOf(web).getJavascriptInterface("AndroidWebView") as JsInterface)
                .onSucceed("""{"urls":[["http://127.0.0.1:${video.address.port}/a.mp4","720p","mp4"]],"title":"Beach","image":""}""")
            val strip = controller.get().findViewById<DVDParserView>(R.id.j)
            waitFor("the strip's banner") { hasAd(strip.mContainAds) }
            // The test expects two children in the result list and takes the one at index 1 to be
            // the found video.
            waitFor("the found video") { strip.mContainResult!!.childCount == 2 }
            strip.mContainResult!!.getChildAt(1).performClick()
            waitFor("the download dialog") { DownloadTaskDialog.downloadTaskView.isAttachedToWindow }
            waitFor("its native ad") { hasAd(DownloadTaskDialog.downloadTaskView.findViewById(R.id.D)) }
        } finally {
            // A delay of 0 closes the server at once, without waiting for open exchanges.
            video.stop(0)
        }
    }
}
