/*
 * Builds a log line with the downloading list's size at invocation time.
 */
package com.lanmetec.downloader.fragments

internal class LoadDownloadingListLog(private val list: ArrayList<*>) : () -> String {
    override fun invoke(): String {
        return "loadDownloadingList ${list.size}"
    }
}
