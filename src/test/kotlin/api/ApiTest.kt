/*
 * Checks ApiMgr, AppPreferences and CloakApi against an ApiServer that serves either a temporary
 * folder or tools/config, and against a bare HttpServer that fails every request. The serve helper
 * starts the server and puts its URL in the system property that ApiMgr reads. The update helper
 * turns AppPreferences.update's callback into a blocking call that returns whether the stored
 * config changed. The last test rebuilds the request signature from the decoded payload and
 * compares it with the one CloakApi wrote. No activity is started; setUp initialises
 * AppPreferences with the application.
 */
package api

import org.koin.core.context.GlobalContext
import ads3.ApiMgr
import ads3.CloakApi
import ads3.Fingerprint
import ads3.SystemInfo
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import apiserver.ApiServer
import app.ads.AdConfig
import app.config.AppPreferences
import app.crypto.Cipher
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.util.Base64
import java.util.TreeMap

@RunWith(RobolectricTestRunner::class)
class ApiTest {
    /**
     * JUnit 4 runs both After methods in no set order, so neither may depend on the other.
     */
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    @get:Rule
    val folder = TemporaryFolder()
    private var server: ApiServer? = null

    @Before
    fun setUp() {
        AppPreferences.init(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty(ApiMgr.URL_PROPERTY)
    }

    private fun serve(dir: File) {
        // The server is kept in the field so tearDown can stop it and tests can read what it
        // received.
        server = ApiServer.start(dir).also { System.setProperty(ApiMgr.URL_PROPERTY, it.url) }
    }

    /**
     * Drains the main looper and sleeps 50 ms between checks, failing after 15 seconds.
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
     * changed stays null until the callback reports, so the wait ends on the first answer, and the
     * returned flag says whether the stored config changed.
     */
    private fun update(): Boolean {
        var changed: Boolean? = null
        AppPreferences.update { changed = it }
        waitFor("the config update") { changed != null }
        return changed!!
    }

    @Test
    fun updatedConfigIsSavedAndUsed() {
        val config = JSONObject(File("tools/config/app_config.json").readText())
        // Sets gyr_add_gap under ads.bar_cfg to 3, which AdConfig.getGyroAddGap must then return.
        config.getJSONObject("ads").put("bar_cfg", JSONObject().put("gyr_add_gap", 3))
        config
            .put("adlist", org.json.JSONArray().put(JSONObject().put("title", "Music player").put("button", "Install")
                .put("appid", "com.example.player").put("cover", "https://example.com/cover.png").put("weight", 2)))
        folder.newFile("app_config.json").writeText(config.toString())
        // The appended marker tells the served script apart from the bundled copy.
        folder.newFile("parse_tube.js").writeText(File("tools/config/parse_tube.js").readText() + "\n// served script\n")
        serve(folder.root)

        assertTrue(update())
        assertEquals(3, AdConfig.getGyroAddGap())
        assertEquals("com.example.player", AppPreferences.cfgApp.getAppJson().getJSONArray("adlist").getJSONObject(0).getString("appid"))
        // The script arrives after the config update, so it gets its own wait.
        waitFor("the script update") { AppPreferences.cfgMonkey.buildJs().contains("// served script") }
    }

    @Test
    fun shortOrFailedAnswerKeepsCachedConfig() {
        // A snapshot of the stored config to compare against after both failed updates.
        val cached = AppPreferences.cfgApp.getConfigValue()
        // A config of just its api keys and a tag is too short an answer to be taken.
        folder.newFile("app_config.json").writeText(JSONObject().put("api", JSONObject(File("tools/config/app_config.json").readText()).getJSONObject("api")).put("tag", "r1").toString())
        serve(folder.root)
        assertFalse(update())
        // With the server stopped, the second update fails on the connection rather than on the
        // answer.
        server!!.stop()
        assertFalse(update())
        assertEquals(cached, AppPreferences.cfgApp.getConfigValue())
    }

    @Test
    fun eventsAndStatsReachTheServer() {
        serve(File("tools/config"))
        ApiMgr.addParseEvent("https://video.example/watch?v=1", "no video")
        // The null speed goes into the map with the other values, and the record still arrives
        // with duration 4.
        ApiMgr.post(ApiMgr.baseUrl(), "home", hashMapOf("url" to "http://127.0.0.1/v.mp4", "duration" to 4L, "error" to 0, "speed" to null))
        waitFor("the parse event") { server!!.received("parse").isNotEmpty() }
        assertEquals("no video", server!!.received("parse")[0].getString("result"))
        waitFor("the download stats") { server!!.received("home").isNotEmpty() }
        assertEquals(4, server!!.received("home")[0].getInt("duration"))

        // The page's script hands its readings to the bridge; the WebView here runs none.
        val frame = FrameLayout(RuntimeEnvironment.getApplication())
        // Adds a WebView carrying the Fingerprint bridge to the frame as its only child.
        ApiMgr.sendJsFinger(frame)
        val page = frame.getChildAt(0) as WebView
        val fingerprint = shadowOf(page).getJavascriptInterface(Fingerprint.BRIDGE) as Fingerprint
        val readings = "{\"ua\":\"test\",\"screen\":\"1080x1920x24\"}"
        fingerprint.onEnd(readings)
        waitFor("the fingerprint") { server!!.received("finger").isNotEmpty() }
        // The value sent as finger is SHA-1 of the readings string exactly as given.
        assertEquals(SystemInfo.sha1(readings), server!!.received("finger")[0].getString("finger"))
        // Once the readings are sent, the WebView is gone from the frame.
        assertEquals(0, frame.childCount)
    }

    @Test
    fun anEventWhoseUploadFailedGoesWithTheNextUpload() {
        // The API answers the first upload with an error.
        val hits = java.util.concurrent.atomic.AtomicInteger()
        val failing = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Every request is counted and answered with 500 and no body.
            createContext("/") { hits.incrementAndGet(); it.sendResponseHeaders(500, -1); it.close() }
            start()
        }
        // The trailing slash follows the form that ApiServer.url is used in.
        System.setProperty(ApiMgr.URL_PROPERTY, "http://127.0.0.1:${failing.address.port}/")
        ApiMgr.addParseEvent("https://video.example/watch?v=1", "first")
        waitFor("the failed upload") { hits.get() > 0 }
        failing.stop(0)
        serve(File("tools/config"))
        ApiMgr.addParseEvent("https://video.example/watch?v=2", "second")
        // The first event, whose upload failed, is kept and goes along with the second, so the
        // server receives two.
        waitFor("both events") { server!!.received("parse").size == 2 }
        // The results are sorted because the order of arrival is not fixed.
        assertEquals(listOf("first", "second"), server!!.received("parse").map { it.getString("result") }.sorted())
    }

    @Test
    fun signatureCoversEveryPairSortedByKey() {
        val api = CloakApi().apply { appid = "app.id"; appkey = "k" }
        // The value "x y&z" holds a space and an ampersand, to show how they are encoded in the
        // signed string.
        val payload = api.encodeEvents(arrayListOf(hashMapOf<String, Any>("b" to "x y&z", "a" to 1)))
        val cipher = Cipher.instance
        // The payload bytes are turned into unpadded URL-safe Base64, then decoded twice by Cipher
        // to get the JSON.
        val json = JSONObject(cipher.decode(cipher.decode(Base64.getUrlEncoder().withoutPadding().encodeToString(payload))))
        val pairs = TreeMap<String, String>()
        // Every top-level key but events and signature is signed; each event's keys go in
        // flattened as events<index>_<key>.
        for (key in json.keys()) if (key != "events" && key != "signature") pairs[key] = json.get(key).toString()
        pairs["events0_a"] = "1"
        pairs["events0_b"] = "x y&z"
        // TreeMap keeps the keys sorted, so events0_a comes before events0_b; form encoding turns
        // "x y&z" into "x+y%26z".
        val signed = pairs.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "utf-8")}" }
        assertTrue(signed.contains("appid=app.id&") && signed.contains("events0_a=1&events0_b=x+y%26z"))
        assertEquals(SystemInfo.sha1(signed), json.getString("signature"))
        // An empty event list encodes to zero bytes.
        assertEquals(0, api.encodeEvents(arrayListOf()).size)
    }
}
