/*
 * Builds a StringPreference delegate bound to this SharedPreferences, for declaring properties
 * with by.
 */
package app.config

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

fun SharedPreferences.createStringPreference(name: String, defaultValue: String): ReadWriteProperty<Any, String> =
    StringPreference(name, defaultValue, this)
