package com.lanmetec.downloader.fragments

import app.delegate.moveToPrivate
import com.lanmetec.downloader.room.FileEntity

internal class MoveToPrivateAction(
    private val item: Any,
    private val fragment: HomeFragment
) : () -> Unit {
    override fun invoke() {
        (item as FileEntity).moveToPrivate()
        // As after a move to public, mAllDirect is cleared so loadAll rebuilds the list after the
        // move.
        fragment.mAllDirect.clear()
        fragment.loadAll()
    }
}
