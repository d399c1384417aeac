package settingsui

import acr.browser.lightning.settings.activity.SettingsActivity
import app.base.ThemedActivity
import preference.UserSettings

/**
 * Base of the settings screens: a themed preference screen with the user's settings.
 */
abstract class ThemedSettingsActivity : ThemedActivity()

object ThemedSettingsActivityInjector {
    @JvmStatic fun injectUserSettings(a: ThemedSettingsActivity, value: UserSettings) { a.userPreferences = value }
}

object SettingsActivityInjector {
    @JvmStatic fun injectBuildInfo(a: SettingsActivity, value: String) { a.buildInfo = value }
}
