/*
 * Serves the bundled config from a temporary folder, starts DVDActivity with ApiMgr pointed at
 * that server, and checks that readings handed to the browser screen's fingerprint bridge reach
 * the server as a SHA-1 digest. The page's script is not run, so the test calls the bridge's onEnd
 * itself. tearDown stops the server, clears the URL property and stops Koin; start takes an
 * optional block of extra config keys, defaulting to none.
 */
package api

import ads3.ApiMgr
import ads3.Fingerprint
import ads3.SystemInfo
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import apiserver.ApiServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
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
import video.downloader.dvd.R
import java.io.File

/** The fingerprint, from the app's start with the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class FingerprintTest {
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Set in start; tearDown stops it, so each test must call start first.
     */
    private lateinit var server: ApiServer

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(ApiMgr.URL_PROPERTY)
        GlobalContext.stopKoin()
    }

    /**
     * Drains the main looper every 50 ms until done is true, failing after 15 seconds.
     */
    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** Serves the bundled config with [extra] keys, then starts the app, which updates its config. */
    private fun start(extra: JSONObject.() -> Unit = {}): ActivityController<DVDActivity> {
        val config = JSONObject(File("tools/config/app_config.json").readText()).apply(extra)
        folder.newFile("app_config.json").writeText(config.toString())
        server = ApiServer.start(folder.root).also { System.setProperty(ApiMgr.URL_PROPERTY, it.url) }
        val app = RuntimeEnvironment.getApplication()
        // The controller is returned without being stored, so tearDown does not destroy this
        // activity.
        return Robolectric.buildActivity(DVDActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
    }


    @Test
    fun fingerprintFromTheBrowserScreenReachesTheServer() {
        val controller = start()
        // The browser screen's WebView is taken to be the first child of the frame with id q, and
        // it carries the bridge.
        val page = controller.get().findViewById<FrameLayout>(R.id.q).getChildAt(0) as WebView
        // The page's script hands its readings to the bridge; the WebView here runs none.
        val readings = "{\"ua\":\"test\",\"screen\":\"1080x1920x24\"}"
        (shadowOf(page).getJavascriptInterface(Fingerprint.BRIDGE) as Fingerprint).onEnd(readings)
        waitFor("the fingerprint") { server.received("finger").isNotEmpty() }
        // The server's finger field must equal the SHA-1 of the exact readings string.
        assertEquals(SystemInfo.sha1(readings), server.received("finger")[0].getString("finger"))
    }
}
