package ads2

class AdSlot<T: Any?> {
    private var loading = false
    private var current: T? = null
    /**
     * Any assignment, including null, clears the loading mark. resetAd and markLoading never clear it.
     */
    var value: T?
        get() = current
        set(value) {
            current = value
            loading = false
        }
    var backup: T? = null

    val isLoading get() = loading

    // Moves the current ad to the backup slot without touching the loading flag.
    fun resetAd() {
        adLogger.logDebug { "banner_ad onShow reset ad" }
        backup = current
        current = null
    }

    fun markLoading() {
        loading = true
    }
}
