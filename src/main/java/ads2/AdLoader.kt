package ads2

interface AdLoader {
    /**
     * Lambdas compare by identity, so keep the added reference for removeListener.
     */
    fun addListener(listener: () -> String)
    fun removeListener(listener: () -> String)
}
