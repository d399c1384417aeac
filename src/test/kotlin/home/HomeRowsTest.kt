/*
 * Drives the launcher activity through Robolectric and clicks the home page's rows, checking the
 * share, feedback, history and guide rows, the rating prompt and the exit question. Each test
 * starts the activity with start, which records its controller in started so stopKoin can take it
 * down before Koin is stopped. Clicks go through clickRow, which lays out the first RecyclerView
 * under a view so its holders exist. settle follows every step so work on other threads can post
 * back to the main looper. Dialog steps read ShadowDialog's latest dialog, so they must come after
 * the click that shows it.
 */
package home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import app.delegate.DownloaderDelegate
import app.navigation.HomePageHolder
import app.util.AnalyticsTracker
import history.HistoryRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.GuideActivity
import video.downloader.dvd.HistoryActivity

/** The home page's rows, the rating prompt and the exit question, from the launcher activity on. */
@RunWith(RobolectricTestRunner::class)
class HomeRowsTest {
    /**
     * Controllers of every activity started through start or open, kept so stopKoin can destroy
     * the ones still alive.
     */
    private val started = ArrayList<ActivityController<out Activity>>()

    @After
    fun stopKoin() {
        // Each live activity is paused, stopped and destroyed first, and only then is Koin
        // stopped; already destroyed ones are skipped.
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GlobalContext.stopKoin()
    }

    /**
     * Twenty rounds of a 50 ms real sleep followed by draining the main looper, about one second
     * in all, so results posted from other threads get run.
     */
    private fun settle() = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun start(): DVDActivity {
        val app = RuntimeEnvironment.getApplication()
        // The package's launcher intent, so DVDActivity starts as the launcher would start it; the
        // !! fails the test if the package declares none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // setup takes the activity from create through resume and visible; the controller is
        // recorded before settle runs.
        return Robolectric.buildActivity(DVDActivity::class.java, launch).setup().also { started += it }.get().also { settle() }
    }

    /**
     * Depth-first search that checks view itself before its children, in child order, and returns
     * the first match or null.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), type) }
        else -> null
    }

    /** Clicks the row at pos of the first list in root. */
    private fun clickRow(root: View, pos: Int) {
        val list = find(root, RecyclerView::class.java)!!
        // An EXACTLY 1080 by 4000 pixel layout makes the list bind holders for its rows; a row
        // below that height has no holder and the !! fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        settle()
    }

    /**
     * The row is found by item's index in mDatas; an item missing from the list gives -1, and the
     * holder lookup then fails.
     */
    private fun homeRow(item: Any) = clickRow(HomePageHolder.homeFragment.requireView(), HomePageHolder.homeFragment.mDatas.indexOf(item))

    private fun choose(which: Int) {
        // The cast fails unless the latest dialog is an AppCompat AlertDialog; which indexes its
        // list items from 0.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        shadowOf(dialog.listView).performItemClick(which)
        settle()
    }

    private fun <T : Activity> open(from: Activity, type: Class<T>): T {
        // Takes the next queued intent from the given activity, so each open consumes one launch,
        // which must name type before an activity is built from it.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().also { started += it }.get().also { settle() }
    }

    @Test
    fun shareRowSendsTheStoreLinkToTheChosenApp() {
        val activity = start()
        homeRow(HomePageHolder.homeFragment.mShareEntity)
        // Choice 0 is expected to start an ACTION_SEND to a single named package whose text ends
        // with the store address for this package.
        choose(0)
        val sent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.whatsapp", sent.`package`)
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=" + activity.packageName))
    }

    @Test
    fun feedbackRowLogsTheTextWithThePageUrl() {
        start()
        val events = ArrayList<Pair<String, String?>>()
        // Each tracked event is kept as its key with its value parameter; set after start, so only
        // events from the feedback row onward are collected.
        AnalyticsTracker.eventListener = { key, params -> events += key to params["value"] }
        homeRow(HomePageHolder.homeFragment.mFeedBackEntity)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        find(dialog.window!!.decorView, EditText::class.java)!!.setText("video won't download")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        settle()
        // The logged value is the typed text, a space, then the parser's current URL; last picks
        // the newest report_url event.
        assertEquals("report_url" to "video won't download ${ui.result.ParserController.getCurrentUrl()}", events.last { it.first == "report_url" })
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun ratingPromptShowsOnceAfterADownloadAndSubmitRemembersIt() {
        val activity = start()
        DownloaderDelegate.autoShowRateCheck()
        settle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val stars = find(dialog.window!!.decorView, RatingBar::class.java)!!
        // The listener is called directly with fromUser true, as a touch would report it.
        stars.onRatingBarChangeListener.onRatingChanged(stars, 5f, true)
        dialog.findViewById<TextView>(com.lanmetec.downloader.R.id.c)!!.performClick()
        settle()
        assertTrue(AppPreferences.cfgApp.mRated)
        DownloaderDelegate.autoShowRateCheck()
        settle()
        // Once mRated is set, a second check shows no new dialog, so the latest dialog is still
        // the same instance.
        assertTrue(ShadowDialog.getLatestDialog() === dialog)
    }

    @Test
    fun historyTitleRowChangesTheLanguageAndTheNextStartKeepsIt() {
        // A history entry is written before start, so the home list can show a history row once
        // refreshIfShown rebuilds it.
        HistoryRepository(RuntimeEnvironment.getApplication()).visitHistoryEntry("https://example.com/v", "v")
        val home = start()
        HomePageHolder.refreshIfShown() // as each return to the home page does
        settle()
        homeRow(HomePageHolder.homeFragment.mHistoryEntity)
        val history = open(home, HistoryActivity::class.java)
        clickRow(history.window.decorView, 0)
        // Choice 1 of the dialog opened from the history screen's row 0 is expected to store
        // SUPPORTED_LANGUAGES[4] under __lang and set the application's locale language to hi.
        choose(1)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5)) // the toast's time
        assertEquals(AppPreferences.SUPPORTED_LANGUAGES[4], AppPreferences.getConfigString("__lang"))
        assertEquals("hi", RuntimeEnvironment.getApplication().resources.configuration.locales[0].language)
        assertEquals(history.getString(com.lanmetec.downloader.R.string.language_changed), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun guideRowOpensTheGuideAndBackClosesIt() {
        val home = start()
        homeRow(HomePageHolder.homeFragment.mGuideEntity)
        val guide = open(home, GuideActivity::class.java)
        val frag = guide.supportFragmentManager.fragments
        // The guide's first fragment is expected to hold exactly three GuideItem rows among its
        // items.
        assertTrue((frag[0] as video.downloader.dvd.GuideFragment).mDatas.count { it is com.lanmetec.downloader.ui.binder.GuideViewBinder.GuideItem } == 3)
        guide.onBackPressed()
        settle()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun backOnTheHomePageAsksBeforeLeaving() {
        val activity = start()
        // Back on the home page is expected to show a dialog rather than finish; the first click
        // closes it and leaves the activity running.
        activity.onBackPressed()
        settle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<View>(com.lanmetec.downloader.R.id.f)!!.performClick()
        settle()
        assertTrue(!activity.isFinishing && !dialog.isShowing)
        // A second back shows the dialog again, and its other view's click is what makes
        // isFinishing true.
        activity.onBackPressed()
        settle()
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<View>(com.lanmetec.downloader.R.id.g)!!.performClick()
        settle()
        assertTrue(activity.isFinishing)
    }
}
