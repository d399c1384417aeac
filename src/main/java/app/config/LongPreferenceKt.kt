/*
 * Builds a LongPreference delegate bound to this SharedPreferences, for declaring properties with
 * by.
 */
package app.config

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

fun SharedPreferences.createLongPreference(name: String, defaultValue: Long): ReadWriteProperty<Any, Long> =
    LongPreference(name, defaultValue, this)
