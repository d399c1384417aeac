/*
 * Prompts for a new file name and renames the file, keeping a downloaded-list entry and a local
 * entry in step. The confirm callback picks which entity to rename and copies the new name back
 * onto the clicked entity. On success it updates the database and the directory in a background
 * coroutine, then refreshes the affected adapter rows on the main thread. A non-empty result from
 * renameFile is shown in an error dialog instead.
 */
package com.lanmetec.downloader.fragments

import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import app.delegate.entityPath
import app.delegate.renameFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import downloader.task.FileDownloadTaskMgr
import app.util.DisplayUtils
import app.util.UpdateDialogs

internal class ShowRenameDialogAction(
    private val fragment: HomeFragment,
    private val file: FileEntity,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        val updateDialogs = UpdateDialogs().makeCancelable()
        val dialog = updateDialogs.createInputDialog(
            fragment.activity,
            DisplayUtils.getResString(R.string.D),
            DisplayUtils.getResString(R.string.D) + " " + file.entityPath() + " ?",
            DisplayUtils.getResString(R.string.a),
            file.filename
        ) { newName ->
            var downloadedFile: FileEntity? = null //downloaded list file
            // A positive uid marks an entry from the download database, so only that entry is
            // renamed; otherwise the matching downloaded entry, if any, is looked up.
            if (file.uid > 0) {
                //file is downloaded
                fragment.mFL.logInfo { "rename downloaded item only" }
                downloadedFile = file
            } else {
                fragment.mFL.logInfo { "rename downloaded item and local item" }
                downloadedFile = FileDownloadTaskMgr.findDownloaded(file)
            }
            // When a downloaded entry exists, it is renamed and its filename and title are copied
            // onto the clicked file so both rows show the new name; otherwise only the local file
            // is renamed.
            val error = downloadedFile?.let {
                val result = it.renameFile(newName)
                file.filename = it.filename
                file.title = it.title
                result
            } ?: run {
                fragment.mFL.logInfo { "rename local item only" }
                file.renameFile(newName)
            }

            // renameFile returns an error message, and an empty one means success.
            if (error.isEmpty()) {
                GlobalScope.launch {
                    // Only a downloaded entry is written back to the database, while the clicked
                    // file's directory is refreshed in every successful case.
                    downloadedFile?.let {
                        fragment.mFL.logInfo { "rename update db refreshDirectory done" }
                        FileDownloadTaskMgr.updateFile(it)
                    }
                    FileDownloadTaskMgr.refreshDirectory(file) {
                        fragment.mFL.logInfo { "rename Compelete refreshDirectory done" }
                    }
                    withContext(Dispatchers.Main) {
                        // pos is the downloaded entry's index in mDatas, or -1 when there is none.
                        // For example, a downloaded entry at 3 and a clicked local row at 7 notify
                        // both rows, while clicking the downloaded row itself makes pos equal
                        // position and gives one notify.
                        val pos = downloadedFile?.let {
                            if (fragment.mDatas.contains(it))
                                fragment.mDatas.indexOf(it)
                            else
                                -1
                        } ?: -1
                        fragment.mFL.logInfo { "rename Compelete notify download pos = $pos , click pos =$position" }
                        if (pos >= 0) {
                            // update downloaded list
                            fragment.mAdapter.notifyItemChanged(pos)
                        }
                        if (position != pos) {
                            // notify local list
                            fragment.mAdapter.notifyItemChanged(position)
                        }
                    }
                }
            } else {
                // error dialog
                UpdateDialogs().makeCancelable().createMessageDialog(
                    fragment.activity,
                    "Rename Fail",
                    error
                )?.show()
            }
        }
        dialog?.show()
    }
}
