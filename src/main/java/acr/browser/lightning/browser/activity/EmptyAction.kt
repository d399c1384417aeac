/*
 * A no-op callback for places that require a zero-argument function.
 */
package acr.browser.lightning.browser.activity

internal object EmptyAction: Function0<Unit> {

    override fun invoke() {

    }
}
