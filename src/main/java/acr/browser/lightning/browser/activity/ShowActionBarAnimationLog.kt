/*
 * Returns a constant log message text every time it is invoked.
 */
package acr.browser.lightning.browser.activity

internal object ShowActionBarAnimationLog : Function0<String> {

    override fun invoke(): String {
        return "showActionBar Animation start"
    }
}
