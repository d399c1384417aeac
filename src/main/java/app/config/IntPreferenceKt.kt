/*
 * Builds an IntPreference delegate bound to this SharedPreferences, for declaring properties with
 * by.
 */
package app.config

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

fun SharedPreferences.createIntPreference(name: String, defaultValue: Int): ReadWriteProperty<Any, Int> =
    IntPreference(name, defaultValue, this)
