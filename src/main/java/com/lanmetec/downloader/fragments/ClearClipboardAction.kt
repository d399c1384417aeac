/*
 * Clears the clipboard through ClipboardHelper only when invoked with 0.
 */
package com.lanmetec.downloader.fragments

import app.util.ClipboardHelper

object ClearClipboardAction : (Int) -> Unit {
    override fun invoke(p1: Int) {
        if (p1 == 0) ClipboardHelper.clear()
    }
}
