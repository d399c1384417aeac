package startup

import app.config.AppPreferences

/** What the browser screen starts before it shows: the update of the remote configs. */
object StartupConfig {
    fun setup(onDone: () -> Unit) = AppPreferences.update { onDone() }
}
