/*
 * Launches DVDActivity from the package's launcher intent and gives the rating prompt two scores
 * through rate, which shows the prompt, sets the stars through the bar's listener and submits. A
 * score of 5 is expected to start a market intent for this package, read from the application's
 * queue of started activities. A score of 4 is expected to show a thanks toast and start nothing.
 * settle gives background work about a second to post back to the main looper after each step.
 */
package home

import android.os.Looper
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.delegate.DownloaderDelegate
import app.util.RatingDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import video.downloader.dvd.DVDActivity

/** The rating prompt's score from the launched app: at or above min_rating the store page, below it thanks. */
@RunWith(RobolectricTestRunner::class)
class RatingTest {
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    private fun settle() = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Shows the prompt as a download screen's header row does, gives it stars and submits. */
    private fun rate(activity: DVDActivity, stars: Float) {
        DownloaderDelegate.autoShowRate(activity)
        settle()
        val bar = RatingDialog.rateView.findViewById<RatingBar>(com.lanmetec.common.R.id.g)
        // The listener is called directly with fromUser true, so the prompt receives the score as
        // a user's choice.
        bar.onRatingBarChangeListener.onRatingChanged(bar, stars, true)
        (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<TextView>(com.lanmetec.common.R.id.c)!!.performClick()
        settle()
    }

    @Test
    fun aScoreAtMinRatingOpensTheStorePageAndOneBelowIsThanked() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(DVDActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        settle()
        // min_rating is 5 unless the config says otherwise.
        rate(activity, 5f)
        assertEquals("market://details?id=" + app.packageName, shadowOf(app).nextStartedActivity.data.toString())
        rate(activity, 4f)
        assertEquals("Thank You For Rate US", ShadowToast.getTextOfLatestToast())
        // nextStartedActivity already consumed the 5-star submit's intent, so null here means the
        // 4-star submit started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
