package config

/**
 * Reads a config value by key, with a default. The ads side reads its config through this
 * (ads2.DefaultConfigReader).
 */
interface AppConfig {
    fun get(key: String, value: String): String
}
