package com.lanmetec.downloader.fragments

import com.lanmetec.project.vd.MusicViewBinder
import java.io.File

/**
 * The return type is Any, so callers need a cast to use the result as MusicViewBinder.FileItem.
 */
internal object MusicItemFactory : (File) -> Any {
    override fun invoke(file: File): Any {
        return MusicViewBinder.FileItem(file)
    }
}
