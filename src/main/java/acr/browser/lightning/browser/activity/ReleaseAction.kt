package acr.browser.lightning.browser.activity

import app.delegate.DownloaderDelegate

/**
 * Invoking this releases the shared DownloaderDelegate.
 */
internal object ReleaseAction : Function0<Unit> {

    override fun invoke() {
        DownloaderDelegate.release()
    }
}
