/*
 * When invoked, moves a file entity to public storage. If the move reports no error, it refreshes
 * the directory at the returned path and then reloads the home fragment's list.
 */
package com.lanmetec.downloader.fragments

import app.delegate.moveToPublic
import com.lanmetec.downloader.room.FileEntity
import downloader.task.FileDownloadTaskMgr

/**
 * item has to be a FileEntity; anything else makes invoke throw a ClassCastException.
 */
internal class MoveToPublicAction(
    private val item: Any,
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        (item as FileEntity).moveToPublic()
            .let { (excMsg, path) ->
                if (excMsg.isBlank()) {
                    // Reached only when the message is blank; any other message skips both the
                    // refresh and the reload.
                    FileDownloadTaskMgr
                        .refreshDirectoryPath(path) {
                            fragment.mFL.logInfo { "rename Compelete refreshDirectory done" }
                            // mAllDirect is cleared before loadAll so the reload doesn't reuse old
                            // directory entries.
                            fragment.mAllDirect.clear()
                            // Runs inside the refresh callback, so the list reloads only after the
                            // directory path has been refreshed.
                            fragment.loadAll()
                        }
                }
            }
    }
}
