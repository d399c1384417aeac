/*
 * Implements KeyValueStore over a private SharedPreferences file named "settings", obtained lazily
 * from the Application. Reads go straight to the preferences; each put opens an editor, applies
 * one change and commits it.
 */
package ads

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import ads2.ServiceProviders

class SharedPrefs : KeyValueStore {
    private val application: Application by ServiceProviders.getApplicationLazy()

    private val preferences by lazy {
        application.getSharedPreferences("settings", Context.MODE_PRIVATE)
    }

    private fun edit(editBlock: (SharedPreferences.Editor) -> Unit) {
        preferences.edit()?.let {
            editBlock.invoke(it)
            // commit blocks the calling thread until the write finishes; its boolean result is
            // ignored here.
            it.commit()
        }
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    override fun putBoolean(key: String, value: Boolean) {
        edit {
            it.putBoolean(key, value)
        }
    }

    override fun putInt(key: String, value: Int) {
        edit {
            it.putInt(key, value)
        }
    }

    override fun putLong(key: String, value: Long) {
        edit {
            it.putLong(key, value)
        }
    }
}
