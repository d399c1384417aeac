/*
 * Serves the bundled config with extra keys from a temporary folder, starts the app, and checks
 * what the config drives on screen: a promo ad on the home page whose click opens a market link,
 * and an update prompt whose button does the same. The start helper sets both lateinit fields, and
 * tearDown uses both, so every test must call start first. waitFor drains the main looper until
 * the app's background config work shows.
 */
package api

import ads3.ApiMgr
import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import apiserver.ApiServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowDialog
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.R
import java.io.File

/** The config's promo ads and update prompt from the app's start with the API stand-in. */
@RunWith(RobolectricTestRunner::class)
class ConfigJobsTest {
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * Set only in start, so a test that skips start would fail in tearDown.
     */
    private lateinit var server: ApiServer
    private lateinit var started: ActivityController<DVDActivity>

    @After
    fun tearDown() {
        // The activity is destroyed before the server stops and Koin ends.
        started.pause().stop().destroy()
        server.stop()
        System.clearProperty(ApiMgr.URL_PROPERTY)
        GlobalContext.stopKoin()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    /** Serves the bundled config with [extra] keys, then starts the app, which updates its config. */
    private fun start(extra: JSONObject.() -> Unit): ActivityController<DVDActivity> {
        // apply runs the lambda with the config as receiver, so a test can call put directly.
        val config = JSONObject(File("tools/config/app_config.json").readText()).apply(extra)
        folder.newFile("app_config.json").writeText(config.toString())
        server = ApiServer.start(folder.root).also { System.setProperty(ApiMgr.URL_PROPERTY, it.url) }
        val app = RuntimeEnvironment.getApplication()
        return Robolectric.buildActivity(DVDActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().also { started = it }
    }

    /**
     * Takes the recorded intent off Robolectric's queue, so a second call would see the next one.
     */
    private fun storeIntent(controller: ActivityController<DVDActivity>): Intent = shadowOf(controller.get()).nextStartedActivity

    @Test
    fun promoAdFromTheConfigRendersOnTheHomePageAndOpensItsStorePage() {
        val promo = JSONObject().put("title", "Music player for every format you download").put("button", "Install")
            .put("appid", "com.example.player").put("cover", "https://example.com/cover.png")
        val controller = start { put("adlist", JSONArray().put(promo)) }
        // The promo list fills in the background after the config update.
        waitFor("the promo list") { ads3.AdListManager.getAds().isNotEmpty() }
        // Pausing and resuming runs the resume handling again now that the list is filled; the
        // banner is then the first child of bw.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val banner = controller.get().findViewById<LinearLayout>(R.id.bw).getChildAt(0)
        assertEquals("Install", banner.findViewById<TextView>(R.id.ad_button).text.toString())
        // This config announces no newer version: no update prompt.
        assertNull(ShadowDialog.getLatestDialog())
        banner.performClick()
        // The market link is built from the promo's appid.
        assertEquals("market://details?id=com.example.player", storeIntent(controller).data.toString())
    }

    @Test
    fun configAnnouncingANewerVersionPromptsForTheStorePage() {
        val controller = start {
            // gap_second 0 is the value set on the announced version.
            put("app_new", JSONObject().put("id", "com.example.newer").put("title", "A new version").put("message", "Faster downloads, fewer bugs")
                .put("button", "Update").put("cover", "https://example.com/new.png").put("gap_second", 0))
        }
        waitFor("the update prompt") { ShadowDialog.getLatestDialog() is AlertDialog }
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Update", prompt.getButton(AlertDialog.BUTTON_POSITIVE).text.toString())
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling runs whatever the button click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=com.example.newer", storeIntent(controller).data.toString())
    }
}
