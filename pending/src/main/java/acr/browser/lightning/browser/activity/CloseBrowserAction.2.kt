package acr.browser.lightning.browser.activity

/**
 * Wraps closeBrowser as a no-argument function; invoke and invokeCloseBrowser behave identically.
 */
class CloseBrowserAction(
    private val activity: WebActivity
) : () -> Unit {
    fun invokeCloseBrowser() {
        activity.closeBrowser()
    }

    override fun invoke() {
        invokeCloseBrowser()
    }

}
