/*
 * Base preference screen: onCreate inflates the subclass's XML resource, and after that the
 * helpers wire preferences by key. Each helper sets the enabled state and an optional summary,
 * then installs a listener that forwards to a callback and returns true. clickablePreference
 * delegates to clickableDynamicPreference, whose callback also gets a PreferenceSummary for later
 * summary changes.
 */
package app.settings

import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.preference.PreferenceFragment
import android.view.View
import androidx.annotation.XmlRes

abstract class SettingsFragment : PreferenceFragment() {

    // Views cached by id, cleared when the view is destroyed
    val views: MutableMap<Int, View> = mutableMapOf()

    companion object {
        private fun handleCheckChange(onCheckChange: (Boolean) -> Unit, preference: Preference,
                                      newValue: Any): Boolean {
            // Assumes the new value is a Boolean; returning true lets the framework accept and
            // store the change.
            onCheckChange(newValue as Boolean)
            return true
        }

        private fun handleClick(onClick: (PreferenceSummary) -> Unit,
                                summaryUpdate: PreferenceSummary, preference: Preference): Boolean {
            // Returning true marks the click as handled.
            onClick(summaryUpdate)
            return true
        }
    }

    open fun clearViews() {
        views.clear()
    }

    fun checkBoxPreference(
            preference: String,
            checked: Boolean,
            enabled: Boolean = true,
            summary: String? = null,
            onCheckChange: (Boolean) -> Unit) {

        // Needs the resource loaded by onCreate; a missing key or a non-checkbox preference makes
        // this cast throw.
        val checkBoxPreference = findPreference(preference) as CheckBoxPreference

        checkBoxPreference.apply {
            isChecked = checked
            isEnabled = enabled
        }

        if (summary != null) {
            checkBoxPreference.summary = summary
        }

        checkBoxPreference.setOnPreferenceChangeListener { preference, newValue ->
            handleCheckChange(onCheckChange, preference, newValue)
        }
    }

    fun clickablePreference(
            preference: String,
            enabled: Boolean = true,
            summary: String? = null,
            onClick: () -> Unit) {

        // The wrapper callback ignores the summary handle.
        clickableDynamicPreference(preference, enabled, summary) { onClick() }
    }

    fun clickableDynamicPreference(
            preference: String,
            enabled: Boolean = true,
            summary: String? = null,
            onClick: (PreferenceSummary) -> Unit) {

        val clickablePreference = findPreference(preference)
        clickablePreference.isEnabled = enabled

        if (summary != null) {
            clickablePreference.summary = summary
        }

        // One handle per call, reused by every click to rewrite this preference's summary.
        val summaryUpdate = PreferenceSummary(clickablePreference)

        clickablePreference.setOnPreferenceClickListener { preference ->
            handleClick(onClick, summaryUpdate, preference)
        }
    }

    @XmlRes
    abstract fun getPreferenceResId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(getPreferenceResId())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the cached views so none outlive the destroyed view.
        clearViews()
    }
}
