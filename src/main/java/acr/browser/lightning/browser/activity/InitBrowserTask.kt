/*
 * Runs browser start-up from the launch intent.
 */
package acr.browser.lightning.browser.activity

import android.content.Intent
import android.net.Uri

import app.util.AppLog

/**
 * A panic-trigger action clears the intent and calls panicClean. Any other intent is dropped if it
 * was launched from history, replaced by a blank-checked initPage, and passed to the presenter to
 * open tabs. Proxy settings are then updated.
 */
internal class InitBrowserTask(
    private var intent: Intent?,
    private val activity: BaseBrowserActivity
) : Function0<Unit> {

    override fun invoke() {

        AppLog.instance.logInfo { "initBrowser start" }

        var launchedFromHistory = false

        if (intent != null) {
            // True when the launch came from the recent-apps history, so an old intent is not
            // replayed.
            launchedFromHistory = intent?.flags?.and(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0
        }

        if (intent?.action == "info.guardianproject.panic.action.TRIGGER") {
            activity.intent = null
            activity.panicClean()
        } else {
            if (launchedFromHistory) {
                intent = null
            }
            // Any exception here leaves intent as it was.
            try {
                // A configured start page replaces the launch intent
                if (activity.initPage.isNotBlank()) {
                    intent = Intent().apply {
                        data = Uri.parse(activity.initPage)
                    }
                }
            } catch (e: Exception) {

            }
            AppLog.instance.logInfo { "initPage = ${activity.initPage} ${intent?.dataString}" }
            // A null presenter skips tab creation.
            activity.presenter?.initializeTabs(intent)

            // Done processing intent
            activity.intent = null
            activity.proxyUtils.updateProxySettings(activity)
        }

        // Runs on both branches, after the panic path too.
        activity.setInitBrowser {

        }
    }
}
