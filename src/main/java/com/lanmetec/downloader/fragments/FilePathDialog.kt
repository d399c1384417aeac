package com.lanmetec.downloader.fragments

import app.util.DisplayUtils
import app.util.UpdateDialogs
import com.lanmetec.downloader.R
import com.lanmetec.project.vd.MusicViewBinder

internal class FilePathDialog(
    private val fragment: HomeFragment,
    private val item: Any
) : () -> Unit {
    /**
     * item must be a MusicViewBinder.FileItem. The dialog message is its file's absolute path.
     */
    override fun invoke() {
        UpdateDialogs()
            .makeCancelable()
            .createMessageDialog(
                fragment.activity,
                DisplayUtils.getResString(R.string.y),
                (item as MusicViewBinder.FileItem).file.absolutePath
            )?.show()
    }
}
