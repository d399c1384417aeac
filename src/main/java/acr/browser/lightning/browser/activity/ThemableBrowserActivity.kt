package acr.browser.lightning.browser.activity

import android.os.Bundle
import android.view.View
import me.yokeyword.fragmentation.SupportActivity
import preference.UserSettings

/**
 * Base of the browser screens: the user's settings and the status bar's style.
 */
abstract class ThemableBrowserActivity : SupportActivity() {
    lateinit var userPreferences: UserSettings

    /**
     * Dark status bar icons, for a light toolbar.
     */
    open fun isStatusBarDarkFont(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isStatusBarDarkFont()) {
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }
}

object ThemableBrowserActivityInjector {
    @JvmStatic fun injectUserSettings(activity: ThemableBrowserActivity, value: UserSettings) { activity.userPreferences = value }
}
