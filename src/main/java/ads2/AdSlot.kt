package ads2

class AdSlot<T: Any?> {
    private var stale = false
    private var current: T? = null
    /**
     * Any assignment, including null, clears the stale mark. resetAd and markStale never clear it.
     */
    var value: T?
        get() = current
        set(value) {
            current = value
            stale = false
        }
    var backup: T? = null

    val isStale get() = stale

    // Moves the current ad to the backup slot without touching the stale flag.
    fun resetAd() {
        adLogger.logDebug { "banner_ad onShow reset ad" }
        backup = current
        current = null
    }

    fun markStale() {
        stale = true
    }
}
