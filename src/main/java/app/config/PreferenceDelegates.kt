package app.config

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty

/**
 * Binds a Boolean property to this file under name.
 */
internal fun SharedPreferences.booleanPref(name: String, default: Boolean): ReadWriteProperty<Any, Boolean> =
    PrefBooleanDelegate(name, default, this)
