package ads2

interface AdLoader {
    /**
     * Lambdas compare by identity, so keep the added reference for removeListener.
     */
    fun addListener(listener: () -> String)
    fun removeListener(listener: () -> String)

    // The names callers use: log, d and invoking the logger are removeListener; error is addListener.
    fun log(msg: () -> String) = removeListener(msg)
    fun d(msg: () -> String) = removeListener(msg)
    operator fun invoke(msg: () -> String) = removeListener(msg)
    fun error(msg: () -> String) = addListener(msg)
}
