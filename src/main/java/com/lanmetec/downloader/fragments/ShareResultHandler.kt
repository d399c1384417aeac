/*
 * Handles the choice made in a share menu. Index 0 logs a view_share click and opens a text share
 * sheet, index 1 copies the text to the clipboard and shows a success toast, and any other index
 * does nothing.
 */
package com.lanmetec.downloader.fragments

import androidx.fragment.app.FragmentActivity
import com.lanmetec.downloader.R
import kotlin.jvm.internal.Ref
import toast.ToastHelper
import app.util.ClipboardHelper
import app.util.DisplayUtils
import app.util.ShareHelper

internal class ShareResultHandler(
    private val fragment: HomeFragment,
    private val activity: FragmentActivity,
    private val shareText: Ref.ObjectRef<String>
) : (Int) -> Unit {

    override fun invoke(it: Int) {
        // The text is read from the Ref at call time, so it reflects the latest value written to
        // element rather than the value at construction.
        when (it) {
            0 -> {
                fragment.mFL.logEvent("view_share", "click")
                ShareHelper.shareText(
                    activity,
                    DisplayUtils.getResString(R.string.m),
                    shareText.element
                )
            }
            1 -> {
                ClipboardHelper.copyText(shareText.element)
                ToastHelper
                    .make(activity)
                    .show("${DisplayUtils.getResString(R.string.o)} SUCCEED!")
            }
        }
    }
}
