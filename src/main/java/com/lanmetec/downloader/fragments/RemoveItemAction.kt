/*
 * Removes the item from the fragment's data and notifies the adapter of that row.
 */
package com.lanmetec.downloader.fragments

internal class RemoveItemAction(private val fragment: HomeFragment, private val item: Any) : () -> Unit {
    override fun invoke() {
        val pos = fragment.mDatas.indexOf(item)
        // An absent item gives -1 and is skipped.
        if (pos >= 0) {
            fragment.mDatas.removeAt(pos)
            fragment.mAdapter.notifyItemRemoved(pos)
        }
    }
}
