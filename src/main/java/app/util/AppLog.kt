/*
 * Wraps the Logger library for leveled console output and forwards named events with string data
 * to AnalyticsTracker. The init block registers one AndroidLogAdapter with a pretty format, thread
 * info and three method lines before any member runs. logInfo, logWarn and logDebug are gated by
 * enabled; the event methods build a string map and all reach AnalyticsTracker through logEventMap
 * without that gate.
 */
package app.util

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy

object AppLog {
    /**
     * The initializer yields false, so enabled is false and the console methods never call their
     * message lambdas.
     */
    private val enabledLazy = lazy { false }
    val enabled: Boolean
        get() = enabledLazy.value
    val instance: AppLog get() = this

    fun isEnabled() = enabled

    fun log(msg: () -> String) = logInfo(msg)

    init {
        val prettyConfig = PrettyFormatStrategy.newBuilder()
                .methodCount(3)
                .showThreadInfo(true)
                .tag("TINY_PRETTY")
                .build()
        Logger.addLogAdapter(AndroidLogAdapter(prettyConfig))
    }

    fun logInfo(msg: () -> String) {
        if (enabled) Logger.i(msg() ?: "")
    }

    fun logWarn(msg: () -> String) {
        if (enabled) Logger.w(msg() ?: "")
    }

    fun logDebug(msg: () -> String) {
        if (enabled) Logger.d(msg() ?: "")
    }

    /**
     * Sent as the "error" event with value "key:value"; a null value prints as the text null, e.g.
     * ("net", null) gives "net:null".
     */
    fun logError(key: String, value: String?) {
        logEvent("error", "$key:$value")
    }

    fun logEvent(key: String, value: String, displayLog: Boolean = false) {
        val data = mapOf("value" to value)
        logEventMap(key, data, displayLog)
    }

    fun logEventMap(key: String, value: Map<String, String>, displayLog: Boolean) {
        AnalyticsTracker.logEvent(key, value, displayLog)
    }

    fun logEventPairs(key: String, vararg pair: Pair<String, String>) {
        val data = hashMapOf<String, String>()
        pair.forEach {
            data.put(it.first, it.second)
        }
        logEventMap(key, data, false)
    }
}
