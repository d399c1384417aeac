/*
 * Supplies the fixed log message marking the local load as done.
 */
package com.lanmetec.downloader.fragments

internal object LoadLocalDoneLog : () -> String {
    override fun invoke() = "load local done"
}
