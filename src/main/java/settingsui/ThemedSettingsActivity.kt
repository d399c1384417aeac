package settingsui

import acr.browser.lightning.settings.activity.SettingsActivity
import android.preference.PreferenceActivity
import preference.UserSettings

/**
 * Base of the settings screens: the user's settings.
 */
abstract class ThemedSettingsActivity : PreferenceActivity() {
    lateinit var userSettings: UserSettings
}

object ThemedSettingsActivityInjector {
    @JvmStatic fun injectUserSettings(a: ThemedSettingsActivity, value: UserSettings) { a.userSettings = value }
}

object SettingsActivityInjector {
    @JvmStatic fun injectBuildInfo(a: SettingsActivity, value: String) { a.buildInfo = value }
}
