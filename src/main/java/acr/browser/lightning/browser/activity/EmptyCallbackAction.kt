/*
 * Another stateless no-op; invoking it has no effect at all.
 */
package acr.browser.lightning.browser.activity

internal object EmptyCallbackAction : Function0<Unit> {

    override fun invoke() {

    }
}
