package acr.browser.lightning.browser.activity

/**
 * Stateless message supplier shared by all callers.
 */
object HideActionBarLog : () -> String {
    override fun invoke(): String {
        return "hideActionBar Start"
    }
}
