package com.lanmetec.downloader.fragments

import com.lanmetec.project.vd.MusicViewBinder
import java.io.File

/**
 * Makes a music row for an audio file, and none for anything else.
 */
object MusicFileFilter : (File) -> Any? {
    private val AUDIO = setOf("mp3", "aac", "acc", "m4a", "wav", "ogg", "flac", "opus")

    override fun invoke(file: File): Any? =
        if (file.extension.lowercase() in AUDIO) MusicViewBinder.FileItem(file) else null
}
