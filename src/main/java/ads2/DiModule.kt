/*
 * Builds a Koin module that binds each ads interface to a default implementation. Logging,
 * tracking, storage, config, ad control, analytics, playback and keys are singletons, and Item
 * comes from a factory.
 */
package ads2

import ads.KeyValueStore
import ads.SharedPrefs
import config.AppConfig
import org.koin.core.module.Module
import org.koin.dsl.bind
import org.koin.dsl.module

object DiModule {
    fun createModule(): Module = module {
        // The first parameter is read but not used.
        single { (tag: String) -> TpLogger() } bind AdLogger::class
        single { EmptyTracker() } bind Tracker::class
        single { SharedPrefs() } bind KeyValueStore::class
        single { EmptyRepository() } bind Repository::class
        single { DefaultConfigReader() } bind AppConfig::class
        single { DefAdManager() } bind AdController::class
        single { EmptyAnalytics() } bind Analytics::class
        single { PreviewPlayer() } bind AdPlayer::class
        single { DefaultKeyProvider() } bind KeyProvider::class
        single {
            object : KeyProvider {
                override fun lookup(key: String): String = ""
            }
        } bind KeyProvider::class
        // Because this is a factory, every injection gets a new anonymous Item, unlike the
        // singletons above.
        factory { object : Item {} } bind Item::class
    }
}
