/*
 * Supplies the fixed log message for a clipboard change listener event.
 */
package com.lanmetec.downloader.fragments

internal object ClipChangedListenerLog : () -> String {
    override fun invoke(): String {
        return "clip changed Listener"
    }
}
