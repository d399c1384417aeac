/*
 * Opens a bookmark by position: the index picks a key from the map's current key order, and that
 * key's value is opened as a URI.
 */
package com.lanmetec.downloader.fragments

import app.util.ShareHelper
import kotlin.jvm.internal.Ref

class HomeBookmarkOpener(private val fragment: HomeFragment, private val bookmarks: Ref.ObjectRef<HashMap<String, String>>) :
    (Int) -> Unit {
    override fun invoke(p1: Int) {
        val context = fragment.context ?: return
        // A key with a null value opens an empty string.
        val it = bookmarks.element[bookmarks.element.keys.toTypedArray()[p1]] ?: ""
        ShareHelper.openUri(context, it, "")
    }
}
