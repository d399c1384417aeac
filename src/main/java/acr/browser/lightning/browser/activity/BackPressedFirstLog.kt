/*
 * Returns the same constant log message text every time it is invoked.
 */
package acr.browser.lightning.browser.activity

internal object BackPressedFirstLog: Function0<String> {

    override fun invoke(): String {
        return "onBackPressedSupport browser actvity1"
    }
}
