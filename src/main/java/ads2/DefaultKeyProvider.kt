package ads2

class DefaultKeyProvider : KeyProvider {
    /**
     * Ignores cvalue and returns an empty string for every lookup.
     */
    override fun lookup(cvalue: String): String {
        adLogger.logDebug { "getKey 'default'" }
        return ""
    }
}
