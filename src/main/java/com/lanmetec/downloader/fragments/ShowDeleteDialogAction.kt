/*
 * Asks the user to confirm deleting a file, then deletes it and removes its row from the
 * fragment's list.
 */
package com.lanmetec.downloader.fragments

import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import app.delegate.delete
import app.delegate.entityPath
import app.util.DisplayUtils
import app.util.UpdateDialogs

internal class ShowDeleteDialogAction(
    private val fragment: HomeFragment,
    private val file: FileEntity,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        val updateDialogs = UpdateDialogs().makeCancelable()
        // The dialog text is the title resource followed by the file path and a question mark; the
        // confirm lambda does not use its input.
        val dialog = updateDialogs.createInputDialog(
            fragment.activity,
            DisplayUtils.getResString(R.string.x),
            DisplayUtils.getResString(R.string.x) + " " + file.entityPath() + " ?",
            DisplayUtils.getResString(R.string.a),
            null
        ) {
            // The row is removed only from delete's completion callback, using the position
            // captured when the action was created.
            file.delete {
                fragment.removeListItem(file, position)
            }
        }
        dialog?.show()
    }
}
