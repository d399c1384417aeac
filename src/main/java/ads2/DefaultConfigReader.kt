/*
 * Returns the given default for every config key; open so subclasses can override it.
 */
package ads2

import config.AppConfig

open class DefaultConfigReader : AppConfig {
    override fun get(key: String, value: String): String {
        return value
    }
}
