/*
 * Backs a String property with a SharedPreferences entry: each read returns the stored value or
 * defaultValue, and each write queues an asynchronous apply of the new value.
 */
package app.config

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class StringPreference(val name: String, val defaultValue: String, val preferences: SharedPreferences) : ReadWriteProperty<Any, String> {

    override fun getValue(thisRef: Any, property: KProperty<*>): String {
        return preferences.getString(name, defaultValue)!!
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: String) {
        preferences.edit().putString(name, value).apply()
    }
}
