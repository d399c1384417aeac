/*
 * Each pick method runs one MediaStore query with its own columns and filter through query. That
 * helper walks the rows on a new thread, groups them by parent folder in first-seen order, and
 * hands the folder list to the callback. The callback is called on that background thread rather
 * than the main thread, once per pick, with an empty list when nothing matched or the query
 * returned null.
 */
package filter

import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.FragmentActivity
import callback.FilterCallback
import com.vincent.filepicker.filter.entity.AudioFile
import com.vincent.filepicker.filter.entity.BaseFile
import com.vincent.filepicker.filter.entity.Directory
import com.vincent.filepicker.filter.entity.NormalFile
import com.vincent.filepicker.filter.entity.VideoFile
import java.io.File

/**
 * Finds the device's media through MediaStore on a background thread and hands it to the
 * callback grouped by folder, newest first.
 */
object PickerUtils {
    @Suppress("DEPRECATION")
    private const val PATH = MediaStore.MediaColumns.DATA

    fun pickVideo(activity: FragmentActivity, callback: FilterCallback<VideoFile>) {
        // DURATION is cursor column 1, read below in milliseconds.
        query(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, arrayOf(PATH, MediaStore.Video.Media.DURATION), null, emptyArray(), callback) { path, c ->
            VideoFile(path, c.getLong(1))
        }
    }

    fun pickAudio(activity: FragmentActivity, callback: FilterCallback<AudioFile>) {
        query(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, arrayOf(PATH), null, emptyArray(), callback) { path, _ ->
            AudioFile(path)
        }
    }

    /** Files whose names end in one of [suffixes] (without the dot). */
    fun pickFile(activity: FragmentActivity, callback: FilterCallback<NormalFile>, suffixes: Array<String>) {
        // One LIKE per suffix joined by OR: suffixes pdf and txt give two placeholders, filled
        // with %.pdf and %.txt.
        val selection = suffixes.joinToString(" OR ") { "$PATH LIKE ?" }
        val args = suffixes.map { "%.$it" }.toTypedArray()
        query(activity, MediaStore.Files.getContentUri("external"), arrayOf(PATH), selection, args, callback) { path, _ ->
            NormalFile(path)
        }
    }

    private fun <T : BaseFile> query(
        activity: FragmentActivity, uri: Uri, projection: Array<String>, selection: String?, args: Array<String>,
        callback: FilterCallback<T>, create: (path: String, cursor: Cursor) -> T
    ) {
        // The thread captures only this resolver, not the activity.
        val resolver = activity.applicationContext.contentResolver
        Thread {
            // LinkedHashMap keeps folders in the order their newest file appears, so folders come
            // out newest first as well.
            val folders = LinkedHashMap<String, Directory<T>>()
            // Sorted by DATE_ADDED descending, so the files inside each folder are also newest
            // first.
            resolver.query(uri, projection, selection, args, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use { c ->
                while (c.moveToNext()) {
                    // Rows without a path or without a parent folder are skipped.
                    val path = c.getString(0) ?: continue
                    val folder = File(path).parentFile ?: continue
                    folders.getOrPut(folder.path) { Directory(folder.name, folder.path) }.files.add(create(path, c))
                }
            }
            // Runs even when the query returned null, then with an empty list.
            callback.onResult(ArrayList(folders.values))
        }.start()
    }
}
