package acr.browser.lightning.browser.activity

/**
 * Stateless, so one shared instance serves every log call.
 */
object ShowSoftInputLog : () -> String {
    override fun invoke(): String {
        return "showSoftInput"
    }
}
