package prompt

import javax.inject.Provider

/**
 * Asks the user on behalf of a page.
 */
class PromptHelper

object PromptHelperFactory {
    @JvmStatic fun create() = Provider { PromptHelper() }
}
