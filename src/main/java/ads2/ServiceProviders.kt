/*
 * Hands out synchronized lazies that fetch the ad controller, app config, Application and
 * key-value store from Koin the first time value is read, which defers each lookup until it is
 * needed. Each call returns a new Lazy, so separate holders resolve separately.
 */
package ads2

import android.app.Application
import ads.KeyValueStore
import config.AppConfig
import org.koin.java.KoinJavaComponent

object ServiceProviders {

    fun getManagerLazy(): Lazy<AdController> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, ManagerProvider)

    fun getConfigLazy(): Lazy<AppConfig> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, ConfigProvider)

    fun getApplicationLazy(): Lazy<Application> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, ApplicationProvider)

    /**
     * Builds a new TpLogger on first read, its tag prefixed; "ads" becomes "tp_log_ads".
     */
    fun getLoggerLazy(tag: String): Lazy<AdLogger> =
        lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            {
                TpLogger().apply {
                    this.tag = "tp_log_$tag"
                }
            }
        )

    fun getStoreLazy(): Lazy<KeyValueStore> =
        lazy(LazyThreadSafetyMode.SYNCHRONIZED, StoreProvider)

    object ManagerProvider : Function0<AdController> {
        override fun invoke(): AdController {
            // A null qualifier asks Koin for the unqualified definition of the type.
            return KoinJavaComponent.get(AdController::class.java, null)
        }
    }

    object ConfigProvider : Function0<AppConfig> {
        override fun invoke(): AppConfig {
            return KoinJavaComponent.get(AppConfig::class.java, null)
        }
    }

    object ApplicationProvider : Function0<Application> {
        override fun invoke(): Application {
            return KoinJavaComponent.get(Application::class.java, null)
        }
    }

    object StoreProvider : Function0<KeyValueStore> {
        override fun invoke(): KeyValueStore {
            return KoinJavaComponent.get(KeyValueStore::class.java, null)
        }
    }
}
