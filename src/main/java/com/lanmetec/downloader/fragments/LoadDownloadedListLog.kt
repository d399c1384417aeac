/*
 * Builds a log line with the downloaded list's size at invocation time.
 */
package com.lanmetec.downloader.fragments

internal class LoadDownloadedListLog(private val list: ArrayList<*>) : () -> String {
    override fun invoke(): String {
        return "loadDownloadedList ${list.size}"
    }
}
