package base

import app.config.AppPreferences
import application.BrowserApplication

/** The app's application base: the app's settings and configs, then the browser core. */
open class BaseApplication : BrowserApplication() {
    override fun onCreate() {
        AppPreferences.init(this).getString("__lang", null)?.let { app.delegate.DownloaderDelegate.onAppearLanguage(it) }
        super.onCreate()
    }
}
