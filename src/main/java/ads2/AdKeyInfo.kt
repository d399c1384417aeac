/*
 * Holds one app's ad unit ids as strings, all starting empty. The with* methods form a chainable
 * builder: each passes its id through runWhenIdValid, which calls the matching setter only for a
 * usable id, and then returns the same instance so calls can be chained.
 */
package ads2

class AdKeyInfo() {
    private var appId: String = ""
    private var appName: String = ""
    private var appKey: String = ""
    private var banner: String = ""
    private var interstitial: String = ""
    private var reward: String = ""
    private var rewardAlt: String = ""
    private var splash: String = ""
    private var splashAlt: String = ""
    private var nativeAd: String = ""
    private var bannerAlt: String = ""
    private var extraIds: MutableList<String> = arrayListOf()

    fun withBanner(bannerId: String): AdKeyInfo {
        runWhenIdValid(bannerId) { setBanner(bannerId) }
        return this
    }

    fun getBanner(): String {
        return banner
    }

    fun withInterstitial(id: String): AdKeyInfo {
        runWhenIdValid(id) {
            setInterstitial(id)
        }
        return this
    }

    fun getInterstitial(): String {
        return interstitial
    }

    fun getNative(): String {
        return nativeAd
    }

    fun getSplashAlt(): String {
        return splashAlt
    }

    fun getReward(): String {
        return reward;
    }

    fun withNative(id: String): AdKeyInfo {
        runWhenIdValid(id) {
            setNative(id)
        }
        return this
    }

    /**
     * Each call is logged at debug level first, so ids that get rejected still show up in the log.
     */
    fun runWhenIdValid(id: String?, run: Function0<Unit>) {
        adLogger.logDebug {
            """runWhenIDValid ID=[$id]"""
        }
        // A null, empty or whitespace-only id skips the setter, so withBanner("  ") keeps banner
        // at its earlier value, which starts as "".
        if (id != null && !id.isBlank()) {
            run.invoke()
        }
    }

    fun setBanner(id: String) {
        this.banner = id
    }

    fun setInterstitial(id: String) {
        this.interstitial = id
    }

    fun setNative(id: String) {
        this.nativeAd = id
    }

    /**
     * Lists only these seven fields; the alt ids, appKey and extraIds are left out.
     */
    override fun toString(): String {
        return "AdKeyInfo appID=${appId}" +
                " appName=${appName}" +
                " banner${banner}" +
                " interstitial=${interstitial}" +
                " native=${nativeAd}" +
                " splash=${splash}" +
                " reward=${reward}"
    }
}
