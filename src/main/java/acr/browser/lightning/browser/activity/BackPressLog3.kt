/*
 * Returns the same fixed back-press message string each time it is invoked.
 */
package acr.browser.lightning.browser.activity

object BackPressLog3 : () -> String {

    override fun invoke(): String {
        return "onBackPressedSupport browser actvity3"
    }
}
