package acr.browser.lightning.browser.fragment

import androidx.fragment.app.Fragment
import preference.UserSettings

/**
 * The tabs drawer.
 */
class TabsFragment : Fragment() {
    lateinit var userSettings: UserSettings
}

object TabsFragmentInjector {
    @JvmStatic fun injectUserSettings(f: TabsFragment, value: UserSettings) { f.userSettings = value }
}
