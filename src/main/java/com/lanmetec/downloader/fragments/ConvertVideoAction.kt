/*
 * Passes the stored view and file to the fragment's convertVideo when invoked, so the conversion
 * can be attached to a click.
 */
package com.lanmetec.downloader.fragments

import android.view.View
import com.lanmetec.downloader.room.FileEntity

internal class ConvertVideoAction(
    private val fragment: HomeFragment,
    private val view: View,
    private val file: FileEntity
) : () -> Unit {

    override fun invoke() {
        fragment.convertVideo(view, file)
    }
}
