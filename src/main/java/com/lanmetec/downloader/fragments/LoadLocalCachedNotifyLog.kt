/*
 * Supplies the fixed log message for cached local data being notified.
 */
package com.lanmetec.downloader.fragments

internal object LoadLocalCachedNotifyLog : () -> String {
    override fun invoke() = "load local cached,notify"
}
