/*
 * Does nothing when invoked and fits any no-argument Unit function slot.
 */
package acr.browser.lightning.browser.activity

object NoOpCallback : () -> Unit {
    override fun invoke() {
    }

}
