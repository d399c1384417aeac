/*
 * Backs a Long property with a SharedPreferences entry: each read returns the stored value or
 * defaultValue, and each write queues an asynchronous apply of the new value.
 */
package app.config

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class LongPreference(val name: String, val defaultValue: Long, val preferences: SharedPreferences) : ReadWriteProperty<Any, Long> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Long {
        return preferences.getLong(name, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Long) {
        preferences.edit().putLong(name, value).apply()
    }
}
