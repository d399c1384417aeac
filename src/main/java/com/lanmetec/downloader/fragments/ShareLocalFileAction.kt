/*
 * Logs a share event, then opens a share for the item's file path, turning any exception into a
 * short toast with its message.
 */
package com.lanmetec.downloader.fragments

import android.view.View
import android.widget.Toast
import app.util.ShareHelper
import com.lanmetec.project.vd.MusicViewBinder

internal class ShareLocalFileAction(
    private val fragment: HomeFragment,
    private val item: Any,
    private val view: View
) : () -> Unit {
    override fun invoke() {
        fragment.mFL.logEvent("share_local_file")
        try {
            // The cast sits inside the try, so an item that is not a MusicViewBinder.FileItem also
            // ends in the toast.
            ShareHelper.shareFile(
                fragment.activity,
                (item as MusicViewBinder.FileItem).file.absolutePath
            )
        } catch (e: Exception) {
            Toast.makeText(view.context, "share app not found. ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
