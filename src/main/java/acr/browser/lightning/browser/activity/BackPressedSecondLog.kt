/*
 * Returns a fixed log message string, unchanged on every invocation.
 */
package acr.browser.lightning.browser.activity

internal object BackPressedSecondLog: Function0<String> {

    override fun invoke(): String {
        return "onBackPressedSupport browser actvity2"
    }
}
