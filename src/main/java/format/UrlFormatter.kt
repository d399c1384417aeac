package format

import javax.inject.Provider

/**
 * Formats URLs for display.
 */
class UrlFormatter

object UrlFormatterFactory {
    @JvmStatic fun create() = Provider { UrlFormatter() }
}
