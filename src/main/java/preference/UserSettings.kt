package preference

import android.content.SharedPreferences
import app.config.booleanPref
import app.config.createIntPreference
import app.di.PreferencesNameFactory
import javax.inject.Provider
import storage.PreferencesBackendFactory

/**
 * The user's browser settings, in the preferences file of the given name.
 */
class UserSettings(name: String, backend: (String) -> SharedPreferences) {
    private val preferences = backend(name)

    var cookiesEnabled by preferences.booleanPref("cookies", true)

    var fullScreenEnabled by preferences.booleanPref("fullscreen", false)

    /**
     * Index into SearchEngineProvider.ENGINES.
     */
    var searchChoice by preferences.createIntPreference("search", 0)

    var theme by preferences.createIntPreference("theme", 0)

    /**
     * The theme the settings screens were drawn with; a change recreates them.
     */
    fun themeId() = theme
}

object UserSettingsFactory {
    @JvmStatic fun create(name: PreferencesNameFactory, backend: PreferencesBackendFactory) =
        Provider { UserSettings(name.get(), backend.get()) }
}
