/*
 * Passes the intent's data string to startUrl, or an empty string when it has none.
 */
package acr.browser.lightning.browser.activity

class InitStartUrlAction(
    private val activity: WebActivity
) : () -> Unit {
    override fun invoke() {
        activity.startUrl(activity.intent.dataString.orEmpty())
    }
}
