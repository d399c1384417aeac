/*
 * Starts DVDActivity under Robolectric and checks when ads show. An interstitial holds back the
 * fifth tap on the downloads view until the ad is clicked, after which the navigation goes ahead.
 * A native ad load must answer exactly once, with true. Teardown and waiting work as in the other
 * ad tests, but waitFor gives up after 10000 ms.
 */
package ads

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.DownloadMgrActivity
import video.downloader.dvd.R

/** The ads from the start: the AppLovin stand-in fills each request with a placeholder labelled "Ad". */
@RunWith(RobolectricTestRunner::class)
class AdShowTest {
    /**
     * Holds every controller a test builds, so the After method can destroy the activities still
     * alive.
     */
    private val started = ArrayList<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun stopKoin() {
        // Activities are destroyed before Koin stops, so the next test's application start finds
        // an empty container.
        started.forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        GlobalContext.stopKoin()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        // The limit here is 10 seconds, shorter than the other ad tests use.
        val end = System.currentTimeMillis() + 10000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
    }

    @Test
    fun interstitialShowsBeforeTheGuardedNavigationAndTheNavigationFollowsWhenItCloses() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(DVDActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().also { started += it }.get()
        val downloads = activity.findViewById<View>(R.id.e)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        // Each tap adds 2 to the engagement; below 10 the screen opens at once and an interstitial is preloaded.
        repeat(4) {
            downloads.performClick()
            // The next tap depends on a loaded interstitial, so each pass waits for the preload
            // before it goes on.
            waitFor("the preloaded interstitial") { AdManager.manager.interstitial.isLoaded() }
            // Taking the recorded intent empties the queue, so the assertNull after the fifth tap
            // only sees what that tap started.
            assertEquals(DownloadMgrActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
        // After four taps the engagement is 8; this tap makes it 10, which is not below 10, so the
        // interstitial shows instead of the screen.
        downloads.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
        // The ad is taken to be the last view added to the activity's content frame.
        val ad = content.getChildAt(content.childCount - 1) as TextView
        assertEquals("Ad", ad.text)
        // The click closes the ad, and the held navigation then starts DownloadMgrActivity.
        ad.performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(DownloadMgrActivity::class.java.name, next.component!!.className)

    }

    @Test
    fun aNativeAdLoadAnswersOnceWithTheLoadedAd() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(DVDActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().also { started += it }
        val answers = ArrayList<Boolean>()
        // Created after the app has started, so the ad setup done at launch is already in place.
        val native = com.velvono.common.ad.NativeAD()
        native.load("test") { answers += it }
        waitFor("the load") { answers.isNotEmpty() }
        // Ten more idle passes give a second callback the chance to arrive; the list must still
        // hold the single true.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(listOf(true), answers)
        assertTrue(native.isLoaded())
    }
}
