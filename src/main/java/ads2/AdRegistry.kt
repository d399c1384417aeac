package ads2

/**
 * Reading adConfig casts on every access, so a mismatched type throws ClassCastException.
 */
private val configLazy = ServiceProviders.getManagerLazy()
private val mandiAdLazy = ServiceProviders.getLoggerLazy("mandi_ad")
private val loaderLazy = ServiceProviders.getAdNetworkLazy()

val adConfig: AdController get() = configLazy.value as AdController
val adLoader: AdLogger get() = mandiAdLazy.value as AdLogger
