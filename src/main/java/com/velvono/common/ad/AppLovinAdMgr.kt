/*
 * Supplies the AdController slots for AppLovin ads and starts the AppLovin SDK the first time
 * initOnce is read. Either initialize or the first onActivityResume can trigger that start, and
 * the lazy delegate makes sure the setup runs only once. After that, initialize just returns the
 * same manager. The other lifecycle hooks do no work.
 */
package com.velvono.common.ad

import android.app.Activity
import android.app.Application
import ads.ActivityHolder
import ads2.AdController
import ads2.AdKeyInfo
import ads2.AdProvider
import ads2.BaseAd
import ads2.repeat
import ads2.ServiceProviders
import ads2.ViewAd
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppLovinAdMgr : AdController {
    val mApp: Application by ServiceProviders.getApplicationLazy()
    val logger by ServiceProviders.getLoggerLazy("app_lovin_process|ad_holder|====================================")
    override var mAdKeyInfo = AdKeyInfo()

    override var mActivityHolder = ActivityHolder()
    override var banner: ViewAd<*> = BannerAD()
    override var interstitial: BaseAd<*> = InterstitialAD()
    override var nativeSelfRendering: ArrayList<AdProvider<*>> = arrayListOf()
    override var reward: BaseAd<*> = RewardAD()
    /**
     * Filled by repeat(2) with NativeAD providers when the manager is built.
     */
    override var native: ArrayList<AdProvider<*>> = arrayListOf<AdProvider<*>>().apply { repeat(2) { this.add(NativeAD()) } }
    override var nativeBanner: ArrayList<AdProvider<*>> = arrayListOf<AdProvider<*>>().apply { repeat(2) { this.add(NativeBannerAD()) } }
    override var splash: ViewAd<*> = SplashAD()

    override fun initialize(application: Application): AdController {
        return initOnce
    }

    override fun onActivityCreate(activity: Activity) {
        logger.d { "onActivityCreate mActivityHolder.setup(activity)" }
    }

    override fun onActivityResume(activity: Activity) {
        mActivityHolder.setActivity(activity)
        // Reads initOnce on a background coroutine so that a resume before initialize still starts
        // the SDK, without blocking the main thread.
        GlobalScope.launch {
            initOnce
        }
    }

    override fun onActivityDestroy(activity: Activity) {

    }

    override fun onActivityStart(activity: Activity) {

    }

    override fun onActivityStop(activity: Activity) {

    }

    override fun onActivityPause(activity: Activity) {

    }

    override fun onActivityRestart(activity: Activity) {

    }

    override fun onActivityBackpress(activity: Activity) {

    }

    override fun personalAds(enabled: Boolean) {
    }

    /**
     * The default lazy is synchronized, so concurrent reads from initialize and the coroutine run
     * this block only once.
     */
    private val initOnce: AppLovinAdMgr by lazy {
        AppLovinSdk.getInstance(mApp.applicationContext).setMediationProvider("max")
        // User consent and the creative debugger are set only in the completion callback, after
        // the SDK finishes starting.
        AppLovinSdk.initializeSdk(mApp.applicationContext) {
            AppLovinPrivacySettings.setHasUserConsent(true, mApp.applicationContext)
            AppLovinSdk.getInstance(mApp.applicationContext).settings.setCreativeDebuggerEnabled(true)
        }
        // This log line runs as soon as initializeSdk is called, not when the SDK has finished
        // starting.
        logger.d { "initialize $mAdKeyInfo" }
        this@AppLovinAdMgr
    }
}
