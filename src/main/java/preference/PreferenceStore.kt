package preference

import android.content.SharedPreferences
import app.di.PreferenceStoreSourceFactory
import javax.inject.Provider

/**
 * The browser's own stored state, apart from the user's settings.
 */
class PreferenceStore(val preferences: SharedPreferences)

object PreferenceStoreFactory {
    @JvmStatic fun create(source: PreferenceStoreSourceFactory) = Provider { PreferenceStore(source.get()) }
}
