/*
 * Sets up the Flurry analytics agent and forwards app events to it, echoing each event to a
 * replaceable in-process listener. init must run before logEvent or setUserId, because both call
 * FlurryAgent directly.
 */
package app.util

import android.app.Application
import android.util.Log
import app.config.RemoteConfig
import com.flurry.android.FlurryAgent

object AnalyticsTracker {
    private val logger = PrefixedLogger("FlurryTracer")
    fun init(application: Application) {
        logger.logInfo { "init mAppKochavaID =${RemoteConfig.getKeyApp()}" }
        logger.logInfo { "init mAppFlurryID =${RemoteConfig.getUrl()}" }

        // Builds the agent with the key from RemoteConfig.getUrl, verbose logging and crash
        // capture; a session resumed within 10 seconds counts as the same one.
        FlurryAgent.Builder().withLogEnabled(true)
            .withCaptureUncaughtExceptions(true)
            .withContinueSessionMillis(10 * 1000)
            .withLogLevel(Log.VERBOSE)
            .build(application, RemoteConfig.getUrl())
    }

    /**
     * Called after each Flurry event with the same name and params; it does nothing until a caller
     * replaces it.
     */
    var eventListener: (String, Map<String, String>) -> Unit = { _, _ -> }

    fun logEvent(
        eventName: String,
        eventParams: Map<String, String>,
        timed: Boolean
    ) {
        logger.logInfo { "key:$eventName value=$eventParams timed=$timed" }
        FlurryAgent.logEvent(eventName, eventParams, timed)
        eventListener(eventName, eventParams)
    }

    fun setUserId(id: String) {
        FlurryAgent.setUserId(id)
    }
}
