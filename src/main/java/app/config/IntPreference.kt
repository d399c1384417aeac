/*
 * Backs an Int property with a SharedPreferences entry: each read returns the stored value or
 * defaultValue, and each write queues an asynchronous apply of the new value.
 */
package app.config

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class IntPreference(val name: String, val defaultValue: Int, val preferences: SharedPreferences) : ReadWriteProperty<Any, Int> {
    override fun getValue(thisRef: Any, property: KProperty<*>): Int {
        return preferences.getInt(name, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        preferences.edit().putInt(name, value).apply()
    }
}
