/*
 * Top-level getters for the ad controller and logger, reading providers obtained once when this
 * file initializes.
 */
package ads2

private val controllerLazy = ServiceProviders.getManagerLazy()
private val loggerLazy = ServiceProviders.getLoggerLazy("mandi_ad")
private val configLazy = ServiceProviders.getConfigLazy()

val adController: AdController get() = controllerLazy.value
val adLogger: AdLogger get() = loggerLazy.value
