/*
 * Shares a downloaded file's path through ShareHelper after logging a share_local_file event, and
 * turns any failure into a short toast.
 */
package com.lanmetec.downloader.fragments

import android.view.View
import android.widget.Toast
import com.lanmetec.downloader.room.FileEntity
import app.delegate.entityPath
import app.util.ShareHelper

internal class ShareFileAction(
    private val fragment: HomeFragment,
    private val file: FileEntity,
    private val view: View
) : () -> Unit {

    override fun invoke() {
        fragment.mFL.logEvent("share_local_file")
        // Any exception from sharing is caught and shown as a toast with its message, so it never
        // reaches the caller.
        try {
            ShareHelper.shareFile(fragment.activity, file.entityPath())
        } catch (e: java.lang.Exception) {
            Toast.makeText(view.context, "share app not found. ${e.message}", Toast.LENGTH_SHORT)
                .show()
        }
    }
}
