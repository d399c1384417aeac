/*
 * Shows a cancelable input dialog whose confirm callback deletes the item's file and then asks the
 * fragment to remove that entry; the typed text is ignored, and nothing shows if no dialog is
 * returned.
 */
package com.lanmetec.downloader.fragments

import app.util.DisplayUtils
import app.util.UpdateDialogs
import com.lanmetec.downloader.R
import com.lanmetec.project.vd.MusicViewBinder

internal class DeleteConfirmDialog(
    private val fragment: HomeFragment,
    private val item: Any,
    private val position: Int
) : () -> Unit {
    /**
     * item must be a MusicViewBinder.FileItem, or the cast throws ClassCastException inside the
     * callback.
     */
    override fun invoke() {
        UpdateDialogs()
            .makeCancelable()
            .createInputDialog(
                fragment.activity, DisplayUtils.getResString(R.string.x),
                "", DisplayUtils.getResString(R.string.a), null
            ) { _ ->
                (item as MusicViewBinder.FileItem).file.delete()
                // Passes the position captured when this action was built, not one looked up
                // again.
                fragment.removeListItem(item, position)
            }
            ?.show()
    }
}
