package ads2

/**
 * Reading adConfig casts on every access, so a mismatched type throws ClassCastException.
 */
private val configLazy = ServiceProviders.instance.getManagerLazy()
private val mandiAdLazy = ServiceProviders.instance.getLoggerLazy("mandi_ad")
private val loaderLazy = ServiceProviders.instance.getAdNetworkLazy()

val adConfig: AdConfig get() = configLazy.value as AdConfig
val adLoader: AdLoader get() = mandiAdLazy.value as AdLoader
