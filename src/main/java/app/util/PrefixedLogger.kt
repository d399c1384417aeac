/*
 * Prepends prefix and an underscore to every message and event key, then hands them to AppLog.
 * enabled is copied from AppLog.enabled once at construction, so the console methods test that
 * snapshot before AppLog tests its own flag; event methods skip the test. The one-line aliases map
 * onto the debug, info and warn console levels and one event call.
 */
package app.util

class PrefixedLogger(var prefix: String) {
    private var enabled: Boolean = AppLog.enabled

    fun logInfo(msg: () -> String) {
        // The outer lambda reads prefix only when AppLog runs it, so prefix "net" and message "ok"
        // give "net_ok".
        if (enabled) AppLog.logInfo { "${prefix}_${msg()}" }
    }

    fun logWarn(msg: () -> String) {
        if (enabled) AppLog.logWarn { "${prefix}_${msg()}" }
    }

    fun logEvent(key: String, value: String = "") {
        AppLog.logEvent("${prefix}_$key", value)
    }

    fun logEventMap(key: String, value: Map<String, String>, displayLog: Boolean = false) {
        AppLog.logEventMap("${prefix}_$key", value, displayLog)
    }

    fun logDebug(msg: () -> String) {
        if (enabled) AppLog.logDebug { "${prefix}_${msg()}" }
    }

    // The same levels under the other names the callers use.
    fun debug(msg: () -> String) = logDebug(msg)

    fun log(msg: () -> String) = logInfo(msg)

    fun i(msg: () -> String) = logInfo(msg)

    fun info(msg: () -> String) = logInfo(msg)

    fun d(msg: () -> String) = logDebug(msg)

    fun w(msg: () -> String) = logWarn(msg)

    /**
     * Logs at warn level, not through AppLog.logError.
     */
    fun error(msg: () -> String) = logWarn(msg)

    /**
     * Unlike the lambda-taking log, this overload sends an event.
     */
    fun log(key: String, value: String) = logEvent(key, value)

    fun track(key: String, value: String = "") = logEvent(key, value)

    fun logAction(key: String, value: String = "") = logEvent(key, value)

    fun warn(msg: () -> String) = logWarn(msg)

    fun event(key: String, value: String = "") = logEvent(key, value)

    fun report(key: String, value: String = "") = logEvent(key, value)
}
