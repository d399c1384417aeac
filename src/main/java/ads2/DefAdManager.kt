/*
 * Supplies an AdController whose ads do nothing. Every format uses NoopAdProvider except the
 * self-rendering native list, which holds a DefaultStringAd. All lifecycle and back-press
 * callbacks are empty. The only state that changes is the initialized flag, which initialize sets
 * and isInitialized reads.
 */
package ads2

import ads.ActivityHolder
import android.app.Activity
import android.app.Application
import java.util.ArrayList

class DefAdManager : AdController {
    /**
     * Starts false and, in this class, only ever becomes true.
     */
    private var initialized = false
    override val nativeSelfRendering: ArrayList<AdProvider<*>> = arrayListOf(DefaultStringAd())
    override val mAdKeyInfo: AdKeyInfo = AdKeyInfo()
    override val mActivityHolder: ActivityHolder = ActivityHolder()
    override val banner: ViewAd<*> = NoopAdProvider()
    override val interstitial: BaseAd<*> = NoopAdProvider()
    override val native: ArrayList<AdProvider<*>> = arrayListOf(NoopAdProvider())
    override val nativeBanner: ArrayList<AdProvider<*>> = arrayListOf(NoopAdProvider())
    override val reward: BaseAd<*> = NoopAdProvider()
    override val splash: ViewAd<*> = NoopAdProvider()

    private val interstitialBackup: BaseAd<*> = NoopAdProvider()
    private val bannerBackup: ViewAd<*> = NoopAdProvider()

    fun isInitialized(): Boolean {
        return initialized
    }

    /**
     * Ignores the application and only sets the flag, so calling this again just returns the same
     * instance.
     */
    override fun initialize(application: Application): AdController {
        initialized = true
        return this
    }

    /**
     * Ignores the consent choice because no provider here depends on it.
     */
    override fun personalAds(enabled: Boolean) {}

    override fun onActivityBackpress(activity: Activity) {}

    override fun onActivityCreate(activity: Activity) {}

    override fun onActivityRestart(activity: Activity) {}

    override fun onActivityStart(activity: Activity) {}

    override fun onActivityResume(activity: Activity) {}

    override fun onActivityPause(activity: Activity) {}

    override fun onActivityStop(activity: Activity) {}

    override fun onActivityDestroy(activity: Activity) {}

    /**
     * The loader always reports null, the shower always reports true and the destroyer does
     * nothing. isReady is true even for a null ad, so callers go on as if every ad loaded and
     * showed at once.
     */
    class NoopAdProvider : AdProvider<String>() {
        override fun getAdLoader(): (Activity, (String?) -> Unit) -> Unit
            = { _, onloader -> onloader(null) }
        override fun getAdDestoryer(): (String) -> Unit
            = { _ -> }
        override fun getAdShower(): (Activity, String, (Boolean) -> Unit) -> Unit
            = { _, _, onshower -> onshower(true) }

        override fun isReady(t: String?): Boolean {
            return true
        }
    }
}
