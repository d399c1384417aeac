/*
 * Supplies the fixed log message for the second cover click point.
 */
package com.lanmetec.downloader.fragments

internal object OnCoverClick2Log : () -> String {
    override fun invoke() = "onCover click2"
}
