/*
 * Does nothing when invoked and fits any no-argument Unit function slot.
 */
package acr.browser.lightning.browser.activity

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
