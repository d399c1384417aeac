/*
 * Builds property delegates backed by SharedPreferences. booleanPref wraps PrefBooleanDelegate.
 * The top-level functions take the preferences as their first argument, and booleanPref appears as
 * booleanPrefOf on the JVM so that it does not clash with the extension of the same name.
 */
package app.config

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

internal fun SharedPreferences.booleanPref(name: String, default: Boolean): ReadWriteProperty<Any, Boolean> =
    PrefBooleanDelegate(name, default, this)

// The delegates in the call form the config classes use.
@JvmName("booleanPrefOf")
internal fun booleanPref(preferences: SharedPreferences, name: String, default: Boolean) = preferences.booleanPref(name, default)
internal fun intPref(preferences: SharedPreferences, name: String, default: Int) = preferences.createIntPreference(name, default)
internal fun stringPref(preferences: SharedPreferences, name: String, default: String) = preferences.createStringPreference(name, default)
