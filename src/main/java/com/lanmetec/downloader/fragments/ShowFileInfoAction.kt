/*
 * Shows the file's full path in a cancelable message dialog.
 */
package com.lanmetec.downloader.fragments

import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import app.delegate.entityPath
import app.util.DisplayUtils
import app.util.UpdateDialogs

internal class ShowFileInfoAction(
    private val fragment: HomeFragment,
    private val file: FileEntity
) : () -> Unit {

    override fun invoke() {
        val dialog = UpdateDialogs().makeCancelable().createMessageDialog(
            fragment.activity,
            DisplayUtils.getResString(R.string.y),
            file.entityPath()
        )
        // When createMessageDialog returns null, nothing is shown and no error is raised.
        dialog?.show()
    }
}
