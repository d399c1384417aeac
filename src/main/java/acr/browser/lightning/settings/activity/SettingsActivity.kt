package acr.browser.lightning.settings.activity

import acr.browser.lightning.R
import acr.browser.lightning.settings.fragment.GeneralSettingsFragment
import android.preference.PreferenceActivity
import settingsui.ThemedSettingsActivity

/**
 * The settings screen: the list of the settings pages (general, display, privacy, bookmarks);
 * each opens its fragment.
 */
class SettingsActivity : ThemedSettingsActivity() {
    lateinit var buildInfo: String

    override fun onBuildHeaders(target: MutableList<PreferenceActivity.Header>) {
        loadHeadersFromResource(R.xml.preferences_headers, target)
    }

    /**
     * Only the settings pages open here.
     */
    override fun isValidFragment(fragmentName: String) =
        fragmentName.startsWith(GeneralSettingsFragment::class.java.`package`!!.name)
}
