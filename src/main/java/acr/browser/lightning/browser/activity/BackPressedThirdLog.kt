/*
 * Each invocation returns this same constant log message, with no state.
 */
package acr.browser.lightning.browser.activity

internal object BackPressedThirdLog : Function0<String> {

    override fun invoke(): String {
        return "onBackPressedSupport browser actvity3"
    }
}
