/*
 * Wraps one Preference so callers can replace its displayed summary.
 */
package app.settings

import android.preference.Preference

class PreferenceSummary(val preference: Preference) {
    fun updateSummary(text: String) {
        preference.summary = text
    }
}
