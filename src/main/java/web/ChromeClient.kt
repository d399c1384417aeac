package web

import acr.browser.lightning.browser.activity.WebActivity
import android.webkit.WebChromeClient
import android.webkit.WebView
import app.di.AdConfigSource
import preference.UserSettings
import prompt.PromptHelper
import session.SessionStore
import threading.TaskScheduler

/**
 * Tells the activity how far the shown tab's page has loaded.
 */
class ChromeClient(private val activity: WebActivity) : WebChromeClient() {
    lateinit var sessionStore: SessionStore
    lateinit var userSettings: UserSettings
    lateinit var promptHelper: PromptHelper
    lateinit var databaseScheduler: TaskScheduler

    init {
        AdConfigSource.injector(activity).inject(this)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (view == activity.getCurrentWebView()) activity.updateProgress(newProgress)
    }
}

object ChromeClientInjector {
    @JvmStatic fun injectSessionStore(c: ChromeClient, value: SessionStore) { c.sessionStore = value }
    @JvmStatic fun injectUserSettings(c: ChromeClient, value: UserSettings) { c.userSettings = value }
    @JvmStatic fun injectPromptHelper(c: ChromeClient, value: PromptHelper) { c.promptHelper = value }
    @JvmStatic fun injectDatabaseScheduler(c: ChromeClient, value: TaskScheduler) { c.databaseScheduler = value }
}
