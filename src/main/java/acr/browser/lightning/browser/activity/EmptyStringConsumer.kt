/*
 * A one-argument callback that accepts a string and discards it.
 */
package acr.browser.lightning.browser.activity

internal object EmptyStringConsumer : Function1<String, Unit> {

    override fun invoke(it: String) {

    }
}
