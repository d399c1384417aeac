package ads2

interface AdLogger {
    fun logError(msg: () -> String)
    fun logDebug(msg: () -> String)

    // The names callers use: log, d and invoking the logger are logDebug; error is logError.
    fun log(msg: () -> String) = logDebug(msg)
    fun d(msg: () -> String) = logDebug(msg)
    operator fun invoke(msg: () -> String) = logDebug(msg)
    fun error(msg: () -> String) = logError(msg)
}
