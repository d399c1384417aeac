package ads2

class DefaultKeyProvider : KeyProvider {
    /**
     * Ignores the key and returns an empty string for every lookup.
     */
    override fun lookup(key: String): String {
        adLogger.logDebug { "getKey 'default'" }
        return ""
    }
}
