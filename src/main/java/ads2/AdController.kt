/*
 * Declares what an ad manager must do: take every activity lifecycle step and back press, expose
 * one ad object per format (with lists of providers for the native formats), and hold key info and
 * an activity holder.
 */
package ads2

import ads.ActivityHolder
import android.app.Activity
import android.app.Application
import java.util.ArrayList

interface AdController {
    fun onActivityCreate(activity: Activity)
    fun onActivityStart(activity: Activity)
    fun onActivityResume(activity: Activity)
    fun onActivityPause(activity: Activity)
    fun onActivityStop(activity: Activity)
    fun onActivityDestroy(activity: Activity)
    fun onActivityRestart(activity: Activity)

    fun onActivityBackpress(activity: Activity)

    val interstitial: BaseAd<*>
    val native: ArrayList<AdProvider<*>>
    val nativeBanner: ArrayList<AdProvider<*>>
    val nativeSelfRendering: ArrayList<AdProvider<*>>
    val banner: ViewAd<*>
    val reward: BaseAd<*>
    val splash: ViewAd<*>

    /**
     * Returns an AdController so calls can be chained; DefAdManager returns itself.
     */
    fun initialize(application: Application): AdController
    fun personalAds(enabled: Boolean)

    val mAdKeyInfo: AdKeyInfo
    val mActivityHolder: ActivityHolder
}
