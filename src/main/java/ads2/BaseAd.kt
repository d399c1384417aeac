/*
 * Runs one cached ad of type T through load, show and destroy. Subclasses supply a loader, shower,
 * destroyer and readiness check, and AdStrategy drives them against a single AdSlot. load hops to
 * the UI thread, then loadAd checks the enable switch, an in-flight load and an already ready ad
 * before it marks the slot loading and calls the loader. showAD hands the cached ad to the shower
 * and resets the slot once the shower reports back. destory passes the slot's backup to the
 * destroyer.
 */
package ads2

import ads.AdManager
import ads.UiThreadUtils
import android.app.Activity

abstract class BaseAd<T> {
    abstract fun getAdLoader(): Function2<Activity, Function1<T?, Unit>, Unit>
    abstract fun getAdShower(): Function3<Activity, T, Function1<Boolean, Unit>, Unit>
    abstract fun getAdDestoryer(): Function1<T, Unit>
    abstract fun isReady(ad: T?): Boolean

    /**
     * Each instance gets its own strategy, and log lines are prefixed with the runtime subclass's
     * simple name; a subclass named BannerAd logs "BannerAd : ...".
     */
    val mADStrategy: AdStrategy = AdStrategy(this::class.java.simpleName)

    /**
     * These empty callbacks serve callers that do not need the load result.
     */
    object PreloadDoneCallback : Function1<Boolean, Unit> {
        override fun invoke(p1: Boolean) {

        }

    }

    object ShowCacheDoneCallback : Function1<Boolean, Unit> {
        override fun invoke(p1: Boolean) {

        }
    }

    /**
     * 是否已准备好（已加载）
     */
    fun isLoaded(): Boolean {
        // True only when the slot holds an ad and the subclass's isReady accepts it. Each false
        // case is logged with its reason.
        val ad = mADStrategy.getCache().value
        return when {
            ad == null -> {
                log("isLoaded = false, ad==null")
                false
            }
            !isReady(ad) -> {
                log("isLoaded = false, ad.isReady == false")
                false
            }
            else -> true
        }
    }

    /**
     * 看看正在加载
     */
    fun isLoading(): Boolean {
        // An in-flight load is tracked by the cache's loading flag, which loadAd sets before the
        // loader runs.
        return mADStrategy.getCache().isLoading
    }

    /**
     * 预加载一个广告，加载成功后广告将缓存在内存，以后可以是使用 show 方法进行直接展示
     */
    open fun load(place: String, onLoaded: Function1<Boolean, Unit>) {
        runOnUiThread {
            mADStrategy.loadAd(place, onLoaded, getAdLoader())
        }
    }

    fun preload(place: String) {
        // The place tag gets a suffix so preloads can be told apart in logs; "home" becomes
        // "home[preload]".
        load("${place}[preload]", PreloadDoneCallback)
    }


    /**
     * 仅仅展示缓存
     */
    fun showCacheOnly(place: String, onShow: Function1<Boolean, Unit>) {
        // With nothing ready, the caller hears false at once and a load starts whose result never
        // reaches this caller, so a later call may find an ad.
        if (!isLoaded()) {
            onShow.invoke(false)
            load("${place}[showCacheOnly]", ShowCacheDoneCallback)
            return
        } else {
            showAD(place, onShow)
        }
    }

    /**
     *  展示缓存
     */
    fun showAD(place: String, onShow: Function1<Boolean, Unit>) {
        runOnUiThread {
            mADStrategy.showAd(place, onShow, getAdShower())
        }
    }

    /**
     * 销毁缓存的广告
     */
    fun destory() {
        runOnUiThread {
            mADStrategy.destroy(getAdDestoryer())
        }

    }

    fun log(message: String) {
        mADStrategy.logDebug(message)
    }

    fun log(message: Function0<String>) {
        mADStrategy.logDebug(message.invoke())
    }

    fun loge(message: String) {
        mADStrategy.logError(message)
    }

    fun runOnUiThread(runnable: Runnable) {
        // Runs inline on the UI thread. Otherwise it posts to the current activity, and if the
        // holder yields no activity the runnable does not run.
        if (UiThreadUtils.isInUIThread()) {
            runnable.run()
        } else {
            val activity = mADStrategy.getManager().mActivityHolder.activity.invoke()
            activity?.runOnUiThread(runnable)
        }


    }

    /**
     * 广告缓存策略
     */
    inner class AdStrategy(
        private var logPrefix: String
    ) {

        /**
         * Single slot: value holds the loaded ad, isLoading marks a load in flight, and backup is
         * what destroy hands to the destroyer.
         */
        private var cache: AdSlot<T> = AdSlot() //缓存一个广告

        fun getCache(): AdSlot<T> {
            return cache
        }

        fun getLogPrefix(): String {
            return logPrefix
        }

        fun getManager(): AdController {
            return adController
        }

        fun loadAd(
            place: String,
            onLoaded: Function1<Boolean, Unit>,
            adLoader: Function2<Activity, Function1<T?, Unit>, Unit>
        ) {


            // Checks run in this order: ads disabled, a load already running, then a ready cached
            // ad. A ready ad is therefore reported as success without reloading.
            getManager().mActivityHolder.runWithActivity { activity ->

                if (!AdManager.isAdEnabled()) {
                    logDebug(" [$place] loadAD fail : ad enable = false")
                    onLoaded.invoke(false)
                    return@runWithActivity
                }

                //正在加载

                if (cache.isLoading) {
                    logDebug(" [$place] loadAD fail : ad is loading")
                    onLoaded.invoke(false)
                    return@runWithActivity
                }

                //存在且没有 展示
                val cachedAd = cache.value
                if (isReady(cachedAd)) {
                    onLoaded.invoke(true)
                    logDebug(" [$place] loadAD success : ad is cached $cachedAd")
                    return@runWithActivity
                }

                //开始加载
                cache.markLoading()
                logDebug(" [$place] loadAD start")
                // The loader answers with the ad or null. Either way the answer is stored in the
                // slot, and the caller learns success as result != null.
                adLoader.invoke(activity, { result ->
                    logDebug(" [$place] loadAD end succeed = ${result != null}")
                    cache.value = result
                    onLoaded.invoke(result != null)
                })
        }


        }

        fun showAd(
            place: String,
            onShow: Function1<Boolean, Unit>,
            adShower: Function3<Activity, T, Function1<Boolean, Unit>, Unit>
        ) {
            getManager().mActivityHolder
                .runWithActivity { activity ->

                    if (!AdManager.isAdEnabled()) {
                        //ad 未开启
                        logDebug(" [$place] show fail : ad enable = false")
                        onShow.invoke(false)
                        return@runWithActivity
                    }
                    val ad = cache.value
                    // With nothing cached, the caller gets false and backup is cleared, so a later
                    // destroy has nothing to hand over.
                    if (ad == null) {
                        logDebug(" [$place] show fail : ad == null")
                        onShow.invoke(false)
                        cache.backup = null

                        return@runWithActivity
                    }
                    // The slot is reset after the caller's callback runs, on success and failure
                    // alike.
                    adShower.invoke(activity, ad, { result ->
                        logDebug(" [$place] show end succeed = $result")
                        onShow.invoke(result)
                        cache.resetAd()
                    })

                }
        }

        fun destroy(destoryer: Function1<T, Unit>) {
            logDebug("destory ${cache.backup}")
            // 销毁时出现的异常被忽略
            runCatching {
                val cachedAd = cache.backup
                // Only backup is destroyed, then cleared. If the destroyer throws, runCatching
                // catches it before the clear runs, so backup stays set.
                if (cachedAd != null) {
                    destoryer.invoke(cachedAd)
                    cache.backup = null
                }

            }

        }

        fun logDebug(info: String) {
            adLogger
                .logDebug({
                    """${getLogPrefix()} : $info"""
                })
        }

        fun logError(info: String) {
            adLogger
                .logError({
                    """${getLogPrefix()} : $info"""
                })
        }

    }

}
