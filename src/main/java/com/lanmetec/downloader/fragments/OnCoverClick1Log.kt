/*
 * Supplies the fixed log message for the first cover click point.
 */
package com.lanmetec.downloader.fragments

internal object OnCoverClick1Log : () -> String {
    override fun invoke() = "onCover click1"
}
