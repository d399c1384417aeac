/*
 * Turns the user's stored search choice into a search URL template; the factory builds instances
 * from providers, and the injector overwrites their two fields after construction.
 */
package search

import javax.inject.Provider
import preference.PreferenceStore
import preference.UserSettings

/**
 * The search engine the user picked; its URL holds %s where the words go.
 */
class SearchEngineProvider(var userSettings: UserSettings, var preferenceStore: PreferenceStore) {

    /**
     * A choice outside the list, such as 3 or -1, falls back to the first engine; choice 1 gives
     * the duckduckgo template.
     */
    fun provideSearchUrl(): String = ENGINES.getOrElse(userSettings.searchChoice) { ENGINES[0] }

    companion object {
        val ENGINES = listOf(
            "https://www.google.com/search?q=%s",
            "https://duckduckgo.com/?q=%s",
            "https://www.bing.com/search?q=%s"
        )
    }
}

object SearchEngineProviderFactory {
    /**
     * Each get() on the returned provider builds a new instance.
     */
    @JvmStatic fun create(settings: Provider<UserSettings>, store: Provider<PreferenceStore>) =
        Provider { SearchEngineProvider(settings.get(), store.get()) }
}

object SearchEngineProviderInjector {
    @JvmStatic fun injectUserSettings(provider: SearchEngineProvider, value: UserSettings) { provider.userSettings = value }
    @JvmStatic fun injectPreferenceStore(provider: SearchEngineProvider, value: PreferenceStore) { provider.preferenceStore = value }
}
