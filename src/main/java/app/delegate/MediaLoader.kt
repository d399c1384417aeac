/*
 * Loads files of one media type through a subclass's query, groups them into directory entries and
 * hands the result to a one-shot callback. load refuses to start while a load is in progress,
 * marks it started in beginLoad, then calls queryMedia, whose callback receives one list per
 * folder. Those lists are turned into DirectoryEntity objects inside
 * UiDelayRunner.postThenUiDelayed, with finishLoad passed as its second block. finishLoad clears
 * the flag, invokes callback with the shared directories list and then resets callback to a no-op,
 * so callback must be set again before each load.
 */
package app.delegate

import androidx.fragment.app.FragmentActivity
import app.util.PrefixedLogger
import app.util.UiDelayRunner
import com.vincent.filepicker.filter.entity.BaseFile
import com.vincent.filepicker.filter.entity.VideoFile
import java.io.File
import model.DirectoryEntity
import callback.FilterCallback

/**
 * Media loader
 */
abstract class MediaLoader<T : BaseFile> {

    private val logger = PrefixedLogger("media_loader|file_loader|${javaClass.simpleName}")
    /**
     * Set in beginLoad and cleared in finishLoad; while it is true, load returns at once without
     * invoking callback.
     */
    private var loading = false

    /**
     * The same list instance is cleared and refilled on each load, and that instance is what
     * callback receives.
     */
    val directories = ArrayList<DirectoryEntity>()

    /**
     * Invoked once per finished load, then replaced with an empty lambda in finishLoad.
     */
    var callback: ((datas: ArrayList<DirectoryEntity>) -> Unit) = {

    }

    /** Loads the directories of files and invokes [callback] when done. */
    fun load(act: FragmentActivity?) {
        if (loading) {
            logger.logInfo { "load fail case: loading now" }
            return
        }
        // A null activity makes load do nothing, and callback is never invoked.
        act?.let {
            // begin
            logger.logInfo { "load start $it" }
            beginLoad()

            queryMedia(it) { allFileList ->
                logger.logInfo { "FilterResultCallback load done ${allFileList.size}" }
                directories.clear()

                UiDelayRunner.postThenUiDelayed(0L, {
                    try {
                        allFileList.forEach { e ->
                            // file entities from one folder
                            val directoryEntity = DirectoryEntity()
                            directoryEntity.name = e.name
                            directoryEntity.path = e.path
                            logger.logInfo { "FilterResultCallback load childs ${directoryEntity.count}" }
                            directoryEntity.lastModified = File(e.path).lastModified()

                            e.files.forEach { item ->
                                // skip files that no longer exist
                                val file = File(item.path)
                                if (!file.exists()) {
                                    logger.logInfo { "FilterResultCallback load ignore ${item.path}" }
                                    // Skips only this file, and iteration continues with the
                                    // folder's next entry.
                                    return@forEach
                                }
                                directoryEntity.files.add(file.toFileEntity().apply {
                                    if (item is VideoFile) {
                                        // Only video files get a duration copied over; other types
                                        // keep what toFileEntity set.
                                        duration = item.duration
                                    }
                                })
                            }

                            // Counts only files that still exist: a folder listing 5 files with 2
                            // deleted gets a count of 3.
                            directoryEntity.count = directoryEntity.files.size
                            // Folders whose files are all missing are left out.
                            if (directoryEntity.files.isNotEmpty()) {
                                directories.add(directoryEntity)
                            }
                        }

                        // sort folder by count, largest first
                        if (directories.size > 1) {
                            // Descending by count, so counts 3, 10, 7 end up as 10, 7, 3.
                            directories.sortWith { o1, o2 -> o2.count.compareTo(o1.count) }
                        }

                    } catch (ignored: Exception) {
                    }
                }, {
                    // end
                    finishLoad()
                })
            }
        }
    }

    private fun beginLoad() {
        synchronized(this) {
            this.loading = true
        }
    }

    private fun finishLoad() {
        synchronized(this) {
            this.loading = false
        }
        logger.logInfo { "load done invoke" }
        // The caller receives the shared list rather than a copy, so the next load's clear also
        // empties what the caller holds.
        callback.invoke(directories)
        callback = {}
    }

    /**
     * Implementations start the query and report the folder list through def; the grouping in load
     * runs only after def receives results.
     */
    abstract fun queryMedia(act: FragmentActivity, def: FilterCallback<T>)

}
