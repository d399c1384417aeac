/*
 * Activity that takes a URL from its intent extra, shows it as a temporary heading, fetches and
 * parses the page with Jsoup on the network scheduler, and shows the extracted title and text on
 * the main scheduler. launch is the way in; without the extra the activity finishes at once.
 * mainText picks the text by grouping paragraphs under their parent element and keeping the group
 * with the most text. The load is disposed in onDestroy, so a late result never reaches the views.
 */
package acr.browser.lightning.reading.activity

import acr.browser.lightning.R
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.di.Injector
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import preference.UserSettings
import threading.TaskScheduler

/**
 * Reading mode: the main text of a page, fetched again and shown without the page's layout.
 */
class ReadingActivity : AppCompatActivity() {
    lateinit var userSettings: UserSettings
    lateinit var networkScheduler: TaskScheduler
    lateinit var mainScheduler: TaskScheduler

    private lateinit var heading: TextView
    private lateinit var body: TextView
    /**
     * The pending page load; it stays null when no URL was given.
     */
    private var loading: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        Injector.injector(this).inject(this)
        super.onCreate(savedInstanceState)
        val padding = (16 * resources.displayMetrics.density).toInt()
        heading = TextView(this).apply { textSize = 22f }
        body = TextView(this).apply { textSize = 17f; setPadding(0, padding, 0, 0) }
        setContentView(ScrollView(this).apply {
            addView(LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, padding)
                addView(heading)
                addView(body)
            })
        })
        // The views are already built, so a missing extra just closes an empty screen.
        val url = intent.getStringExtra(READING_URL) ?: return finish()
        setTitle(R.string.reading_mode)
        heading.text = url
        // Jsoup.connect downloads the page again over the network; a failure or a non-HTML reply
        // ends in onError, which shows the failure text.
        loading = Single.fromCallable { mainText(Jsoup.connect(url).get()) }
            .subscribeOn(networkScheduler)
            .observeOn(mainScheduler)
            .subscribeBy(
                onSuccess = { (title, text) ->
                    heading.text = title.ifBlank { url }
                    body.text = text
                },
                onError = { body.setText(R.string.reading_failed) })
    }

    override fun onDestroy() {
        // Stops a result from being delivered to views of a finished activity.
        loading?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val READING_URL = "ReadingUrl"

        /**
         * Opens the page of this URL in reading mode.
         */
        @JvmStatic
        fun launch(context: Context, url: String) {
            context.startActivity(Intent(context, ReadingActivity::class.java).putExtra(READING_URL, url))
        }

        /**
         * The page's title and its main text: the paragraphs of the element whose own paragraphs
         * hold the most text, with scripts, menus, headers, footers, side bars and forms left out.
         * A page without paragraphs gives the text of its body.
         */
        fun mainText(page: Document): Pair<String, String> {
            // Removes these elements from the document before counting, so menus and footers don't
            // compete for the main text.
            page.select("script, style, noscript, nav, header, footer, aside, form").remove()
            // Example: a parent with paragraphs of 300 and 200 characters (500) wins over one with
            // a single 400-character paragraph; on a tie, maxByOrNull keeps the first group found.
            val main = page.select("p").groupBy { it.parent() }.maxByOrNull { (_, paragraphs) -> paragraphs.sumOf { it.text().length } }
            val text = main?.value?.map { it.text() }?.filter { it.isNotBlank() }?.joinToString("\n\n")
            // If the chosen text is blank or there are no paragraphs, the body's text is used, or
            // an empty string when the page has no body.
            return page.title() to (text?.takeIf { it.isNotBlank() } ?: page.body()?.text().orEmpty())
        }
    }
}

object ReadingActivityInjector {
    @JvmStatic fun injectUserSettings(a: ReadingActivity, value: UserSettings) { a.userSettings = value }
    @JvmStatic fun injectNetworkScheduler(a: ReadingActivity, value: TaskScheduler) { a.networkScheduler = value }
    @JvmStatic fun injectMainScheduler(a: ReadingActivity, value: TaskScheduler) { a.mainScheduler = value }
}
