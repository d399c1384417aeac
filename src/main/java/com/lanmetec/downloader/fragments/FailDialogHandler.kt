/*
 * Handles a failure message by dismissing the given dialog when it is not null, then showing a
 * cancelable dialog titled "Fail" with that message.
 */
package com.lanmetec.downloader.fragments

import androidx.appcompat.app.AlertDialog
import app.util.UpdateDialogs

internal class FailDialogHandler(
    private val dialog: AlertDialog?,
    private val fragment: HomeFragment
) : (String) -> Unit {
    override fun invoke(msg: String) {
        dialog?.dismiss()
        UpdateDialogs()
            .makeCancelable()
            .createMessageDialog(fragment.activity, "Fail", msg)
            ?.show()
    }
}
