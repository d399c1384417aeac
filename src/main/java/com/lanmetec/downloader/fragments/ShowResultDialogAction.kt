/*
 * Handles a history menu choice. Index 0 shows a message dialog and clears all history, and its
 * completion callback reloads the list and dismisses the dialog; other indices are ignored.
 */
package com.lanmetec.downloader.fragments

import androidx.appcompat.app.AlertDialog
import com.lanmetec.downloader.R
import app.delegate.DownloaderDelegate
import app.util.DisplayUtils
import app.util.UpdateDialogs

internal class ShowResultDialogAction(
    private val fragment: HomeFragment
) : (Int) -> Unit {

    override fun invoke(i: Int) {
        when (i) {
            0 -> {
                val updateDialogs = UpdateDialogs().makeCancelable()
                val dialog: AlertDialog? =
                    updateDialogs.createMessageDialog(
                        fragment.activity,
                        DisplayUtils.getResString(R.string.c),
                        DisplayUtils.getResString(R.string.N)
                    )
                // The dialog is shown before clearing starts, so it stays up until the callback
                // dismisses it.
                dialog?.show()
                DownloaderDelegate.clearAllHistory {
                    fragment.loadAll()
                    dialog?.dismiss()
                }
            }
        }
    }
}
