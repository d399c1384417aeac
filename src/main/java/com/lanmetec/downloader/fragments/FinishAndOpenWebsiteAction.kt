/*
 * Closes the hosting activity, then passes the file's website to DownloaderDelegate.sendUrl.
 */
package com.lanmetec.downloader.fragments

import com.lanmetec.downloader.room.FileEntity
import app.delegate.DownloaderDelegate

internal class FinishAndOpenWebsiteAction(
    private val fragment: HomeFragment,
    private val file: FileEntity
) : () -> Unit {

    override fun invoke() {
        // Skipped when the fragment has no activity; the URL is still sent.
        fragment.activity?.finish()
        DownloaderDelegate.sendUrl(file.website)
    }
}
