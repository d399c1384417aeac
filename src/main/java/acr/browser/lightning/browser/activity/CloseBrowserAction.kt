package acr.browser.lightning.browser.activity

/**
 * Wraps closeBrowser as a no-argument callback; each invoke calls it again.
 * invoke and invokeCloseBrowser behave identically.
 */
internal class CloseBrowserAction (
    private val activity: WebActivity
) : Function0<Unit>{

    fun invokeCloseBrowser() {
        activity.closeBrowser()
    }

    override fun invoke(){
        invokeCloseBrowser()
    }
}
