/*
 * Listener for three ad events: ready, error and close.
 */
package app.callback

interface Callback {
    fun onReady()
    fun onError()
    fun onClose()
}
