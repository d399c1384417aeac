/*
 * Checks how the incognito activity, under the app's own application class, turns typed input into
 * the URL its WebView gets. Words become a search query, an address gets a scheme, and blank input
 * changes nothing.
 */
package browser

import org.junit.After
import org.koin.core.context.GlobalContext
import acr.browser.lightning.IncognitoActivity
import application.BrowserApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BrowserApplication::class)
class SearchUrlTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    @Test
    fun typedWordsBecomeTheSearchUrlAndAnAddressAUrl() {
        val activity = Robolectric.buildActivity(IncognitoActivity::class.java).setup().get()

        activity.searchTheWeb("cats & dogs")
        // Spaces become plus signs, and the ampersand is escaped as %26 so it stays inside q.
        assertEquals("https://www.google.com/search?q=cats+%26+dogs", activity.getCurrentWebView()!!.url)

        activity.searchTheWeb("example.com")
        assertEquals("http://example.com", activity.getCurrentWebView()!!.url)

        activity.getPresenter()!!.loadUrl("https://example.org/a?b=c")
        assertEquals("https://example.org/a?b=c", activity.getCurrentWebView()!!.url)

        // Whitespace-only input leaves the previously loaded URL in place.
        activity.searchTheWeb("  ")
        assertEquals("https://example.org/a?b=c", activity.getCurrentWebView()!!.url)
    }
}
