/*
 * Builds a message with the activity intent's data string, read at each invocation.
 */
package acr.browser.lightning.browser.activity

class InitBrowserLog(
    private val activity: WebActivity
) : () -> String {
    override fun invoke(): String {
        return "initBrowser start url = ${activity.intent.dataString}"
    }
}
