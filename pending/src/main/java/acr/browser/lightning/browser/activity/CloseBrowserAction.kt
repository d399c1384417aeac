package acr.browser.lightning.browser.activity

/**
 * Wraps closeBrowser as a no-argument callback; each invoke calls it again.
 */
internal class CloseBrowserAction (
    private val activity: BaseBrowserActivity
) : Function0<Unit>{

    override fun invoke(){
        activity.closeBrowser()
    }
}
