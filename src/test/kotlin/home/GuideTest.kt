/*
 * Launches the app's start activity and checks that a guide card loads the config's guide page in
 * the browser's web view. The test taps the home fragment's guide entry, builds the GuideActivity
 * that tap recorded, and taps the card in the first guide item's row. It then compares the URL the
 * browser last loaded with the config's guide_url.
 */
package home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config.AppPreferences
import app.navigation.HomePageHolder
import com.lanmetec.downloader.ui.binder.GuideViewBinder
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
import video.downloader.dvd.DVDActivity
import video.downloader.dvd.GuideActivity
import video.downloader.dvd.GuideFragment

/** The video-download guide from the launcher activity: a guide opens the config's guide page in the browser. */
@RunWith(RobolectricTestRunner::class)
class GuideTest {
    /**
     * Stops Koin after each test, so the next launch of the app can start it again.
     */
    @After
    fun stopKoin() = GlobalContext.stopKoin()

    /**
     * Twenty rounds of a 50 ms sleep and a main-looper drain, about one second in all.
     */
    private fun settle() = repeat(20) {
        Thread.sleep(50)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Searches the view tree depth first and returns the first RecyclerView found, or null when
     * there is none.
     */
    private fun list(root: View): RecyclerView? = when (root) {
        is RecyclerView -> root
        is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { list(root.getChildAt(it)) }
        else -> null
    }

    /** The row of item in the first list under root, laid out. */
    private fun row(root: View, pos: Int): View {
        // Laid out at 1080 by 4000, so rows within that height get view holders.
        val list = list(root)!!
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return list.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    @Test
    fun tappingAGuideOpensTheGuidePageInTheBrowser() {
        val app = RuntimeEnvironment.getApplication()
        val home = Robolectric.buildActivity(DVDActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        settle()
        // Read after the launch has settled, once the home page is shown.
        val homeFragment = HomePageHolder.homeFragment
        // The guide entry's position comes from the fragment's own data list, so the row is found
        // wherever it sits.
        row(homeFragment.requireView(), homeFragment.mDatas.indexOf(homeFragment.mGuideEntity)).performClick()
        settle()
        // Built from the start that the tap recorded on the home activity.
        val guide = Robolectric.buildActivity(GuideActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        settle()
        val items = (guide.supportFragmentManager.fragments[0] as GuideFragment).mDatas
        // The card is looked up in the row of the first GuideItem in the guide fragment's data.
        val card = row(guide.window.decorView, items.indexOfFirst { it is GuideViewBinder.GuideItem }).findViewById<View>(com.lanmetec.downloader.R.id.s)
        // The card must be visible before it is tapped.
        assertEquals(View.VISIBLE, card.visibility)
        card.performClick()
        settle()
        val url = AppPreferences.getConfigString("guide_url")
        // The value comes from the app's config. The test only requires that it be https and be
        // what the web view loaded.
        assertTrue(url.startsWith("https://"))
        // The home activity is still alive, so its current web view is the one that received the
        // load.
        assertEquals(url, shadowOf(home.getCurrentWebView()).lastLoadedUrl)
    }
}
