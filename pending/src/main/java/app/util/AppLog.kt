package app.util

import w7.a_2
import w7.f_2
import w7.h_2

object AppLog {
    /**
     * This is always false, so the info, warn and debug lambdas are never evaluated. Events still
     * always reach AnalyticsTracker.
     */
    private val enabledLazy = lazy { false }
    val enabled: Boolean
        get() = enabledLazy.value

    /**
     * Runs once, on the first access to AppLog.
     */
    init {
        var tag = "TINY_PRETTY"
        var depth = 3
        val prettyConfig = h_2.k()
                .b(depth)
                .c(true)
                .d(tag)
                .a()
        f_2.a(a_2(prettyConfig))
    }

    fun logInfo(msg: () -> String) {
        if (enabled) f_2.b(msg() ?: "")
    }

    fun logWarn(msg: () -> String) {
        if (enabled) f_2.c(msg() ?: "")
    }

    fun logDebug(msg: () -> String) {
        if (enabled) f_2.d(msg() ?: "")
    }

    /**
     * Sent as event "error". For example, key "net" with a null value becomes "net:null".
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
