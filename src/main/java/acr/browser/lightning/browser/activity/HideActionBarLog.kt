/*
 * Returns one fixed log message string whenever it is invoked.
 */
package acr.browser.lightning.browser.activity

internal object HideActionBarLog : Function0<String> {

    override fun invoke(): String {
        return "hideActionBar Start"
    }
}
