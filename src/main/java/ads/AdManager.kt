/*
 * Decides whether ads may run, reads tunable ad parameters from a JSON config, and throttles and
 * shows banner, native and interstitial ads. Enabling checks run in a fixed order: the manager
 * type, forbidReason, a stored flag, a remote version list, then an hourly fallback. A true result
 * is persisted, so later calls skip the config check. Interstitials pass through an engagement
 * counter and then through the shared "SplashAndCpFreezyKey" freeze, which runFullAdFreezy,
 * onSplashDone and resetSplashFreezy all touch. Native slots rotate through NativeAdGroup, and
 * banner and native display poll with runWhile before showing once.
 */
package ads

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import ads2.AdController
import ads2.AdLogger
import ads2.AdProvider
import ads2.DefAdManager
import ads2.optStringOr
import ads2.parseJsonPath
import ads2.ServiceProviders
import ads2.repeat as repeatIndexed
import ads2.runIf
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object AdManager {

    /**
     * Any non-null value makes isAdEnabled return false before storage or config is read.
     */
    @JvmField
    var forbidReason: String? = null
    /**
     * Running engagement total that showInterstitial adds each call's engage to and compares
     * against showThreshold.
     */
    var interstitialCount: Int = 0
    private val configStoreLazy = ServiceProviders.getConfigLazy()
    private val adManagerLazy = ServiceProviders.getManagerLazy()
    private val adLoggerLazy = ServiceProviders.getLoggerLazy("mandi_ad")
    /**
     * Computed once from the application context on first access, so later configuration changes
     * are not reflected.
     */
    private val screenWidthDpLazy: Lazy<Float> = lazy { getScreenWidthDp(AppHolder.application.applicationContext) }
    private val screenWidthDpMinus24Lazy: Lazy<Float> = lazy { getScreenWidthDp(AppHolder.application.applicationContext) - 24 }
    private val calendarLazy = lazy { Calendar.getInstance() }
    var showThreshold = 10

    @JvmField
    var commonNativeGroup = NativeAdGroup("common mode").apply {
        // The supplier reads manager.native on every getAd call, so the group always sees the
        // manager's current list.
        nativeListSupplier = { manager.native }
    }

    var bannerNativeGroup = NativeAdGroup("banner mode").apply {
        nativeListSupplier = { manager.nativeBanner }
    }

    var selfRenderNativeGroup = NativeAdGroup("self mode").apply {
        nativeListSupplier = { manager.nativeSelfRendering }
    }

    /**
     * Formatted once on first access, so selectDateFormat returns that day's date for the rest of
     * the process.
     */
    private val dateFormatLazy = lazy { SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis()) }


    fun logAdEnable(msg: String){
        adLogger.log { "adEnable $msg"}
    }


    //region 广告启用控制 == 判断广告是否启用
    private var adConfig = ""

    fun isAdEnabled(): Boolean {

        if (manager is DefAdManager) {
            adLogger.log { "adEnable false : DefAdMgr Mode" }
            return false
        }

        if (forbidReason != null) {
            adLogger.log { "adEnable false mAdForbidReason=${getForbidReason()}" }
            return false
        }

        val hasEnableAd = storage.getBoolean("ad_enable", false)

        var enable = false
        if (manager is DefAdManager) {
            enable = (manager as DefAdManager).isInitialized()
            logAdEnable( "mAd is DefAdMgr, $enable" )
        }else if (hasEnableAd) {
            logAdEnable( "has enabled, $hasEnableAd")
            enable = hasEnableAd
        }else {
            adConfig = configStore.get("app_ad_configure", "")
            if (adConfig.isEmpty()) {
                logAdEnable( "mAd _adConfig.isEmpty, false")
            } else {
                val appversion = AppInfo.fullVersion
                logAdEnable( "_adConfig=$adConfig  appversion=$appversion")
                // Enabled only when the config string does not contain the app version; for
                // example, config "1.2.0,1.3.0" with version "1.3.0" gives false.
                enable = !adConfig.contains(appversion)
            }
        }

         // The result is also true once an hour has passed since the first call with this key.
         enable = enable || hasDurationPassed( inKey = "ad_enable_duration", durationSeconds = 60 * 60L )

        // Persisting the flag makes a single enabled result stick across later calls.
        runIf(enable) {
            storage.putBoolean("ad_enable", true)
        }
        return enable
    }

    fun enableAd() {
        storage.putBoolean("ad_enable", true)
    }

    fun resetSplashFreezy() {
        clearFreeze("SplashAndCpFreezyKey")
    }
    //endregion

    //region app_ad_param
    const val FULL_AD_GAP_KEY = "full_ad_show_gap"

    const val SPLASH_TIME_OUT_KEY = "splash_time_out"

    const val REWARD_COOL_DOWN_KEY = "reward_cool_down"

    const val DESTROY_ON_DISPOSE_KEY = "destory_ad_onDispose"

    const val PRELOAD_ON_BOOT_KEY = "param_preload_on_boot"

    // 默认配置
    fun initAdParamConfig(): String {
        val jsonObject = JSONObject()
        jsonObject.put(FULL_AD_GAP_KEY, 1)
        jsonObject.put(REWARD_COOL_DOWN_KEY, 2)
        jsonObject.put(SPLASH_TIME_OUT_KEY, 5000)
        jsonObject.put(PRELOAD_ON_BOOT_KEY, 1)
        jsonObject.put(DESTROY_ON_DISPOSE_KEY, 0)
        // The built defaults are passed as the fallback argument, so they apply only as far as
        // configStore.get falls back to them.
        val result = configStore.get("app_ad_param", jsonObject.toString())
        adLogger.log { "app_ad_param = $result" }
        adLogger.log { "app_ad_param_def = $jsonObject" }
        return result
    }

    /**
     * The receiver is the key. Each call re-reads and re-parses the whole config, and default is
     * returned only when something throws, because the lookup itself is given an empty fallback.
     */
    fun String.getAdParam(default: String = ""): String {
        return try {
            parseJsonPath(initAdParamConfig())
                .let {
                    optStringOr(it, this, "")
                }
        } catch (e: Throwable) {
            default
        }
    }

    fun String.getAdParamInt(): Int {
        // Empty or non-numeric values become 0; the default FULL_AD_GAP_KEY value 1 yields 1.
        return getAdParam().toIntOrNull() ?: 0
    }


    //endregion

    //region 广告接口管理
     val manager: AdController
        get() = adManagerLazy.value

    fun getForbidReason(): String? {
        return forbidReason
    }

    val configStore
        get() = configStoreLazy.value

    val adLogger: AdLogger
        get() = adLoggerLazy.value

    fun getCommonNativeGroup(): NativeAdGroup {
        return commonNativeGroup
    }
    //endregion

    //region 工具方法
    fun preloadInterstitial(place: String) {
        manager.interstitial.preload(place)
    }

    class NativeAdGroup constructor(val nativeType: String) {
        var nativeListSupplier: () -> ArrayList<AdProvider<*>> = { arrayListOf() }
        var currentIndex = 0

        fun getAd(
            place: String,
            onloaded: (Boolean) -> Unit = {}
        ): AdProvider<*> {
            val firstChecked = currentIndex
            val nativeAds = nativeListSupplier.invoke()
            // Requests a load from every provider in the group, guarded by a freeze key named
            // after nativeType.
            runThenFreezeCounted("AdConfigure.native $nativeType", 1L) {
                nativeAds.forEach { adProvider ->
                    adProvider.load("$place[ad configure native cache]") { success ->
                        onloaded.invoke(success)
                    }
                }
            }
            // The search starts after firstChecked and wraps once. With size 3 and every provider
            // loaded, successive calls return slots 1, 0, 2, 1, 0, 2. If none is loaded,
            // currentIndex is unchanged and that slot is returned anyway. An empty list fails when
            // indexing.
            for (i in (firstChecked + 1) until nativeAds.size * 2) {
                val slot = i % nativeAds.size
                if (nativeAds[slot].isLoaded()) {
                    currentIndex = slot
                    break
                }
            }
            val result = nativeAds[currentIndex]
            // post check
            var buildPostStatus = "$currentIndex : "
            // Advances past the returned slot, so the next call's search begins from here.
            currentIndex = (currentIndex + 1) % nativeAds.size
            // Produces a status such as "1 : [true][false][true]" for the log.
            repeatIndexed(nativeAds.size) { i ->
                buildPostStatus += "[${nativeAds[i].isLoaded()}]"
            }
            result.log( "get native ad.$nativeType" + "_" + place + " ${buildPostStatus}  ")
            return result
        }
    }


    //endregion
    //region 广告行为管理

    val screenWidthDp get() = screenWidthDpLazy.value

    val screenWidthDpMinus24 get() = screenWidthDpMinus24Lazy.value

    fun getScreenWidthDp(context: Context): Float {
        var density = context.resources.displayMetrics.density
        // Guards the division below against a zero or negative density.
        if (density <= 0.0f) {
            density = 1.0f
        }
        // For example, 1080 px at density 3 gives 360.5.
        return (context.resources.displayMetrics.widthPixels / density) + 0.5f
    }

    //广告风控
    fun isAdRestricted(): Boolean {
        return !isAdUnrestricted()
    }

    fun isAdUnrestricted(): Boolean {
        val isHuawei = AppInfo.isChannel(Channel.HUAWEI)

        return when {
            // Unrestricted is false only when isEnabledAfterHour(6) is false and the channel is
            // HUAWEI.
            !isEnabledAfterHour(6)
              -> {
                !isHuawei
            }

            else -> {
                true
            }
        }
    }

    fun selectDateFormat() = dateFormatLazy.value

    fun Boolean.onSplashDone() {
        resetSplashFreezy()
        val success = this
        if (success) {
            // On success, the shared freeze key is cleared and then immediately re-entered with an
            // empty callback.
            runFullAdFreezy { ret, cmp ->

            }
        }
    }

    fun runFullAdFreezy( run: (Boolean, Int) -> Unit ) {
        var count = 0
        // In minutes: a restricted device waits 20, otherwise the configured gap. The ×60 below
        // converts to seconds, so the default 1 gives 60.
        val freezyMinutes = if ( isAdRestricted() ) 20 else FULL_AD_GAP_KEY.getAdParamInt()
        adLogger.log { "runFullAdFreezy gap = $freezyMinutes" }
        val ret = runThenFreezeCounted("SplashAndCpFreezyKey", freezyMinutes.toLong() * 60) {
            // Stays 0 if the block is not run, and it is passed to the callback as the second
            // argument.
            count = it
            true
        }
        run.invoke(ret == true, count)
    }

    fun showBanner(place: String, viewGroup: ViewGroup) {
        adLogger.log { "BannerAD showBanner start $place" }
        // Swapped to a no-op after its first run, so the banner is shown at most once however
        // often run is invoked.
        var pending: () -> Unit = {
            manager.banner.into { viewGroup }.showAD(place) { }
        }
        // Each requirement check issues another load before reporting isLoaded.
        runWhile(3000,500, requirement = {
            val bannerAd = manager.banner.into { viewGroup }
            bannerAd.load(place) { }
            return@runWhile bannerAd.isLoaded()
        }, 
        run = { hasError, exception ->
            pending.invoke()
            pending = {}
        } 
        )

    }

    fun showInterstitial(
        place: String,
        engage: Int,
        onShow: (Boolean) -> Unit
    ) {
        // When restricted, the call fails without counting the engagement.
        if ( isAdRestricted() ) {
            onShow(false)
            return
        }
        interstitialCount += engage
        // With threshold 10 and engage 3, calls reach 3, 6 and 9 and each fails with a preload;
        // the fourth call reaches 12 and goes on to the freeze check.
        if (interstitialCount < showThreshold) {
            onShow(false)
            manager.interstitial.log( "show fail : ENEAGE:$interstitialCount < $showThreshold")
            manager.interstitial.preload(place)
            return
        }
        runFullAdFreezy { ret, cmp ->
            if ( ret ) {
                // Only an already cached interstitial is shown; its result goes to onShow and then
                // re-arms the freeze through onSplashDone.
                manager.interstitial.showCacheOnly(place) {
                    onShow(it)
                    (it).onSplashDone()
                }
                return@runFullAdFreezy
            }
            onShow(false)
        }
    }

    /** Shows an interstitial when one is due, then runs next either way. */
    fun showAdThen(place: String, engage: Int, next: () -> Unit) = showInterstitial(place, engage) { next() }

    fun showNativeAd(place: String, viewGroup: ViewGroup) = showNative(place, viewGroup)

    fun resetInterstitialCount() {
        // Setting the count to the threshold lets the next showInterstitial pass the count check
        // with any non-negative engage.
        interstitialCount = showThreshold
    }

    fun showNative(place: String, viewGroup: ViewGroup, color: Int = Color.WHITE, nativeADMgr: NativeAdGroup = commonNativeGroup) {
        // The background is set at once, before any ad is available.
        viewGroup.setBackgroundColor(color)
        var pending: () -> Unit = {
            nativeADMgr.getAd(place).into { viewGroup }.showAD(place) { }
        }
        // Every getAd call advances the group's rotation, so this check, the check in run and the
        // call inside pending each pick a provider of their own.
        runWhile(5000,500, requirement = {
            val ad = nativeADMgr.getAd(place)
            return@runWhile ad.isLoaded()
        }, run = { hasError, exception ->
                if  ( nativeADMgr.getAd(place).isLoaded() ) {
                    adLogger.log { "mandi_ad invoke true" }
                    pending.invoke()
                    pending = {}
                }
        })
    }

    //endregion

}
