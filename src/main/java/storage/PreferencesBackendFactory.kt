package storage

import android.content.SharedPreferences
import app.di.PreferencesFileFactory
import javax.inject.Provider

/**
 * Where the settings are stored: the preferences files that the module opens.
 */
class PreferencesBackendFactory(private val file: PreferencesFileFactory) : Provider<(String) -> SharedPreferences> {
    override fun get() = file.get()
    companion object { @JvmStatic fun create(file: PreferencesFileFactory) = PreferencesBackendFactory(file) }
}
