/*
 * Holds one shared MediaLoader for each of video, audio and plain files, each backed by the
 * matching PickerUtils query, plus a path comparison helper.
 */
package app.delegate

import androidx.fragment.app.FragmentActivity
import app.util.PrefixedLogger
import com.vincent.filepicker.filter.entity.AudioFile
import com.vincent.filepicker.filter.entity.NormalFile
import com.vincent.filepicker.filter.entity.VideoFile
import java.io.File
import filter.PickerUtils
import callback.FilterCallback

object PickerRegistry {

    val logger = PrefixedLogger("media_loader|file_loader")

    /**
     * As a member of a singleton, this loader's loading flag and callback are shared by every
     * caller.
     */
    val videoLoader = object : MediaLoader<VideoFile>() {
        override fun queryMedia(act: FragmentActivity, def: FilterCallback<VideoFile>) {
            PickerUtils.pickVideo(act, def)
        }
    }

    private val audioLoader = object : MediaLoader<AudioFile>() {
        override fun queryMedia(act: FragmentActivity, def: FilterCallback<AudioFile>) {
            PickerUtils.pickAudio(act, def)
        }
    }

    private val fileLoader = object : MediaLoader<NormalFile>() {
        override fun queryMedia(act: FragmentActivity, def: FilterCallback<NormalFile>) {
            // Passes arrayOf("apk") as the filter argument to pickFile.
            PickerUtils.pickFile(act, def, arrayOf("apk"))
        }
    }

    /**
     * Compares absolute paths as strings without normalising them, so "a/../b" and "b" differ; any
     * exception yields false.
     */
    fun isSamePath(path1: String, path2: String): Boolean {
        return kotlin.runCatching {
            (File(path1).absolutePath ?: "path1") == (File(path2).absolutePath ?: "path2")
        }.getOrElse { false }
    }

}
