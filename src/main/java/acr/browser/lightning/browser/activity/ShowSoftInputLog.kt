/*
 * Each invocation returns this same fixed log message string.
 */
package acr.browser.lightning.browser.activity

internal object ShowSoftInputLog : Function0<String>{

    override fun invoke(): String{
        return "showSoftInput"
    }
}
