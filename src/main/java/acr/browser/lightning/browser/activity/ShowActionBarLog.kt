/*
 * Returns the same fixed show-action-bar message each time it is invoked.
 */
package acr.browser.lightning.browser.activity

object ShowActionBarLog : () -> String {
    override fun invoke(): String {
        return "showActionBar Animation start"
    }
}
