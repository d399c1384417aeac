/*
 * Covers reading mode and the settings screen, starting from the launcher activity as the browser
 * tests do. Reading mode is checked against a page served by a local JDK HttpServer and against an
 * address where nothing answers. texts collects every TextView of the reading screen in layout
 * order. The settings test picks a search engine in the General screen's dialog, resumes the
 * browser and checks the URL that typed words turn into. Controllers go into started so the
 * teardown can destroy them before Koin is stopped.
 */
package browser

import acr.browser.lightning.reading.activity.ReadingActivity
import acr.browser.lightning.settings.activity.SettingsActivity
import acr.browser.lightning.settings.fragment.GeneralSettingsFragment
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.R

/** Reading mode and the settings screen, from the manifest's launcher activity on. */
@RunWith(RobolectricTestRunner::class)
class ReadingSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val started = ArrayList<ActivityController<*>>()

    @After
    fun stopKoin() {
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GlobalContext.stopKoin()
    }

    private fun settle(until: () -> Boolean = { false }) {
        for (i in 0 until 40) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (until()) return
        }
    }

    /**
     * Builds and sets up any activity from an intent, records its controller for teardown and lets
     * the looper settle.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent) =
        Robolectric.buildActivity(type, intent).setup().also { started += it; settle() }

    /**
     * Submits text through the search box's GO action, the way a user's address or search words
     * reach the browser.
     */
    private fun type(activity: DVDActivity, text: String) {
        val box = (activity.findViewById<ViewGroup>(R.id.search_box).getChildAt(0) as ViewGroup).getChildAt(0) as EditText
        box.setText(text)
        box.onEditorAction(EditorInfo.IME_ACTION_GO)
        settle()
    }

    /**
     * Goes depth-first from the content view, so the list follows the layout; the reading screen
     * is expected to show two texts, the title and then the body.
     */
    private fun texts(activity: Activity): List<String> {
        val found = ArrayList<String>()
        fun collect(v: View) {
            if (v is TextView) found += v.text.toString() else if (v is ViewGroup) (0 until v.childCount).forEach { collect(v.getChildAt(it)) }
        }
        collect(activity.findViewById(android.R.id.content))
        return found
    }

    /** Picks the item of the browser's options menu and opens the activity it starts. */
    private fun <T : Activity> menu(browser: DVDActivity, item: Int, type: Class<T>): T {
        // clickMenuItem returns false when the item can't be clicked, which fails the test here.
        assertTrue(shadowOf(browser).clickMenuItem(item))
        // nextStartedActivity hands back recorded intents one at a time and returns null when none
        // are left, which ends the sequence. Intents for other activities are skipped, and if none
        // is for type, first throws.
        val intent = generateSequence { shadowOf(browser).nextStartedActivity }.first { it.component?.className == type.name }
        return open(type, intent).get()
    }

    private fun read(browser: DVDActivity) = menu(browser, R.id.action_reading_mode, ReadingActivity::class.java)

    private fun browser() = open(DVDActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Test
    fun readingModeShowsTheMainTextOfTheCurrentPage() {
        // Only the article's heading and paragraphs are expected back; the script, nav and footer
        // let the test show that reading mode leaves them out.
        val page = "<html><head><title>Cats</title><script>var menu = 1</script></head><body>" +
            "<nav><p>Home</p><p>About us and our many other pages</p></nav><article><h1>Cats</h1>" +
            "<p>Cats sleep most of the day.</p><p>They purr when content.</p></article><footer><p>Copyright</p></footer></body></html>"
        // Port 0 lets the system choose a free port, read back later from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/cats") { exchange ->
            exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
            // A length of 0 makes the JDK server send the body chunked, without a Content-Length.
            exchange.sendResponseHeaders(200, 0)
            exchange.responseBody.use { it.write(page.toByteArray()) }
        }
        server.start()
        try {
            val browser = browser().get()
            type(browser, "http://127.0.0.1:${server.address.port}/cats")
            val reading = read(browser)
            // Waits until the body has arrived; the expected body is the two article paragraphs
            // joined by a blank line.
            settle { texts(reading).size == 2 && texts(reading)[1].isNotEmpty() }
            assertEquals(listOf("Cats", "Cats sleep most of the day.\n\nThey purr when content."), texts(reading))
        } finally {
            // Stopped in finally so a failed assert doesn't leave the port bound.
            server.stop(0)
        }
    }

    @Test
    fun aPageThatCannotBeFetchedSaysSo() {
        val browser = browser().get()
        // Nothing is expected to answer on port 1 of the loopback address, so the fetch fails; the
        // reading screen then shows the URL as its title and the reading_failed text.
        type(browser, "http://127.0.0.1:1/gone")
        val reading = read(browser)
        settle { texts(reading)[1].isNotEmpty() }
        assertEquals(listOf("http://127.0.0.1:1/gone", app.getString(acr.browser.lightning.R.string.reading_failed)), texts(reading))
    }

    @Test
    fun searchEngineChosenInTheSettingsSearchesTheTypedWords() {
        val controller = browser()
        val browser = controller.get()
        val settings = menu(browser, R.id.action_settings, SettingsActivity::class.java)
        // The settings screen must list exactly these four headers in this order, read through its
        // list adapter.
        assertEquals(listOf("General", "Display", "Privacy", "Bookmarks"), (0 until settings.listAdapter.count).map {
            (settings.listAdapter.getItem(it) as android.preference.PreferenceActivity.Header).getTitle(settings.resources).toString()
        })
        // Clicking header 0 opens General, whose fragment is then the only one in the fragment
        // manager.
        settings.listView.performItemClick(null, 0, 0)
        settle()
        val general = settings.fragmentManager.fragments.single() as GeneralSettingsFragment
        // Position 0 opens the search engine preference's dialog, and item 1 of its list is the
        // engine whose summary reads DuckDuckGo.
        general.preferenceScreen.onItemClick(null, null, 0, 0)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, 1, 1)
        assertEquals("DuckDuckGo", general.findPreference("search_engine").summary)
        // Finishing settings and then pausing and resuming the browser is what makes the browser
        // take up the new engine.
        settings.finish()
        controller.pause().resume()
        settle()

        type(browser, "cat videos")
        // The typed words go into the q parameter, with the space sent as a plus.
        assertEquals("https://duckduckgo.com/?q=cat+videos", browser.getCurrentWebView()!!.url)
    }
}
