package acr.browser.lightning.settings.activity

import settingsui.ThemedSettingsActivity

/**
 * The settings screen.
 */
class SettingsActivity : ThemedSettingsActivity() {
    lateinit var buildInfo: String
}
