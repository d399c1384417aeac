/*
 * Takes a string and discards it, with no effect when invoked.
 */
package acr.browser.lightning.browser.activity

object IgnoreStringConsumer : (String) -> Unit {
    override fun invoke(it: String) {
    }

}
