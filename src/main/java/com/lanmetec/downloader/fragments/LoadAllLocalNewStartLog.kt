/*
 * Supplies the fixed log message for a fresh local load starting.
 */
package com.lanmetec.downloader.fragments

internal object LoadAllLocalNewStartLog : () -> String {
    override fun invoke() = "load all , load Local new start"
}
