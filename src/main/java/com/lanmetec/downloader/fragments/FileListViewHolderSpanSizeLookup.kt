/*
 * Grid span lookup holding a PlaceholderFragment; every getSpanSize call throws
 * NullPointerException.
 */
package com.lanmetec.downloader.fragments

class FileListViewHolderSpanSizeLookup(private val outer: PlaceholderFragment) : androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {

        throw NullPointerException()

    }
}
