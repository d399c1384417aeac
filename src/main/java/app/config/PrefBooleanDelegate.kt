/*
 * Backs a Boolean property with one key in the given SharedPreferences. Each read fetches the
 * stored value, or the default when the key is absent. Each write is saved at once.
 */
package app.config

import android.content.SharedPreferences
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class PrefBooleanDelegate(
    private val name: String,
    private val defaultValue: Boolean,
    private val preferences: SharedPreferences
) : ReadWriteProperty<Any, Boolean> {

    override fun getValue(thisRef: Any, property: KProperty<*>): Boolean {
        return preferences.getBoolean(name, defaultValue)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Boolean) {
        // apply saves asynchronously, so a read right after a write still returns the new value
        // from memory.
        preferences.edit().putBoolean(name, value).apply()
    }

}
