/*
 * Builds the item lists for the home screen. Each builder returns an ArrayList<Any> that usually
 * starts with a TitleItem, holds entities, tasks or DirectoryEntity groups, and ends with a
 * BottomItem. Local videos arrive asynchronously through LocalVideoState: it fills its items from
 * the shared video loader and hands the finished list to the most recent onDone callback. The
 * directory, edited, pending and downloaded lists all go through buildDirectoryList, which sorts
 * files newest first and moves everything past a limit into a collapsible DirectoryEntity.
 * tagWithIndex stamps file entities with their grid column.
 */
package app.exitdialog

import android.app.Activity
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.ads.AdConfig
import app.config.AppPreferences
import app.delegate.DownloaderDelegate
import app.delegate.PickerRegistry
import app.delegate.entityPath
import app.delegate.isPaused
import app.delegate.taskTag
import app.delegate.toFileEntity
import app.delegate.toTask
import app.model.DirectoryEntity
import app.util.AppLog
import app.util.DisplayUtils
import app.util.LayoutConfig
import app.util.PrefixedLogger
import app.util.UpdateDialogs
import com.codekidlabs.storagechooser.utils.FileUtil
import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.downloader.ui.binder.BottomViewBinder
import com.lanmetec.downloader.ui.binder.NoneViewBinder
import com.lanmetec.downloader.ui.binder.TitleViewBinder
import downloader.task.FileDownloadTaskMgr
import java.io.File
import kotlin.math.min
import ui.result.ParserController

internal object HomeLoaderHelper {
    private val log = PrefixedLogger("HomeLoaderHelper")

    /**
     * There is one shared instance for the process, and only this object can replace it, so every
     * caller sees the same cached items and loading flag.
     */
    var localVideoState = LocalVideoState()
        private set

    /**
     * Caches the result of a local video scan so that repeated requests reuse it; items holds
     * DirectoryEntity rows, and some of them are followed by their own files.
     */
    class LocalVideoState {
        val items = ArrayList<Any>()
        /**
         * Counts the files of every kept directory, collapsed ones included, and is shown in the
         * list title.
         */
        var videoCount = 0
        var loading = false
        /**
         * Replaced on every loadVideos call, so a scan that is already running reports to
         * whichever caller asked last.
         */
        var onDone: (ArrayList<Any>) -> Unit = {}

        /**
         * onDone is stored before the loading check, so a second call during a scan starts no new
         * scan but redirects the result to the new callback.
         */
        fun loadVideos(activity: FragmentActivity?, onDone: (ArrayList<Any>) -> Unit) {
            this.onDone = onDone
            if (loading) return
            loading = true
            // Already-filled items are delivered straight away and no rescan starts; loadLocal
            // also clears loading, which a scan sets again until its own loadLocal.
            if (loadLocal()) return
            // Without an activity no scan starts, so loading drops back to false and onDone is not
            // called.
            loading = activity != null
            AppLog.logInfo { "load Local new start" }
            val videoLoader = PickerRegistry.videoLoader
            // The callback rebuilds items from scratch. Directories whose name contains the
            // edited-folder marker are dropped, and so is the default download directory; each
            // kept directory adds its file count.
            videoLoader.callback = { directories ->
                videoCount = 0
                items.clear()
                AppLog.logInfo { "load local done" }
                for (directoryEntity in directories) {
                    if (directoryEntity.name.contains("vdVideoedited", ignoreCase = true)) continue
                    if (PickerRegistry.isSamePath(directoryEntity.path, AppPreferences.cfgApp.defaultDownloadDir)) {
                        AppLog.logInfo { "load local path equal = ${directoryEntity.path} ${AppPreferences.cfgApp.defaultDownloadDir}" }
                        continue
                    }
                    videoCount += directoryEntity.files.size
                    items.add(directoryEntity)
                    // small directories are shown expanded, followed by their files
                    if (directoryEntity.files.size <= 3) {
                        directoryEntity.expanded = true
                        // tagListIndices tags these files in place with their column, so with two
                        // columns three files get 0, 1, 0.
                        items.addAll(tagListIndices(directoryEntity.files))
                    }
                }
                loadLocal()
            }
            if (activity != null) videoLoader.load(activity)
        }

        /**
         * Returns false without calling onDone when items is empty, and that is also the outcome
         * of a scan that kept no directory.
         */
        fun loadLocal(): Boolean {
            AppLog.logInfo { "load Local succeed videoCount=$videoCount dirCount=${items.size}" }
            loading = false
            if (items.isEmpty()) return false
            onDone(buildItems())
            return true
        }

        /**
         * Wraps items with a counted title, a bottom item and a spacer. For example, directories
         * of 5 and 2 files give videoCount 7 and items [dir, dir, file, file], because only the
         * small directory is expanded, and the title ends in "(7)".
         */
        fun buildItems(): ArrayList<Any> {
            if (items.isEmpty()) return ArrayList()
            val result = ArrayList<Any>()
            result.add(TitleViewBinder.TitleItem("${DisplayUtils.getResString(R.string.t)} ($videoCount)"))
            result.addAll(items)
            result.add(BottomViewBinder.BottomItem())
            result.add(NoneViewBinder.NoneItem().withHeightRatio(1))
            return result
        }
    }

    /**
     * The title is added only when at least one bookmark exists, and the bottom item only when the
     * list is non-empty, so no bookmarks gives an empty list.
     */
    fun buildBookmarks(title: String = ""): ArrayList<Any> {
        val list = ArrayList<Any>()
        log.logInfo { "load bookmark" }
        val allBookMarks = DownloaderDelegate.allBookMarks
        if (allBookMarks != null) {
            if (allBookMarks.isNotEmpty()) list.add(TitleViewBinder.TitleItem(title))
            allBookMarks.forEach { list.add(it) }
        }
        if (list.isNotEmpty()) list.add(BottomViewBinder.BottomItem())
        return list
    }

    fun buildRecentList(): ArrayList<Any> {
        val list = ArrayList<Any>()
        val allHistory = DownloaderDelegate.allHistory
        if (allHistory != null && allHistory.isNotEmpty()) {
            var listTitle = TitleViewBinder.TitleItem(DisplayUtils.getResString(R.string.h))
            listTitle.iconRes = R.drawable.h
            list.add(listTitle)
            // Only the first 200 history entries are shown.
            val max = min(200, allHistory.size)
            for (i in 0 until max) list.add(allHistory[i])
            list.add(BottomViewBinder.BottomItem())
        }
        return list
    }

    /**
     * Lists the files of dir, newest first, and turns each one into an item through creater, which
     * may return null to skip a file. limit chooses the layout. A limit of 0 gives one
     * DirectoryEntity holding every file plus a bottom item, even for an empty folder. A positive
     * limit gives a title, the first limit items, a group with the rest and a bottom item; for
     * limit 2 and five files that is title, two items, a group of three, bottom. A negative limit
     * gives an empty list.
     */
    fun buildDirectoryList(
        dir: String, limit: Int, dirTitle: String,
        creater: (file: File) -> Any?, resTitleIcon: Int? = null,
        isEdited: Boolean = false, excludedFileNames: HashSet<String> = HashSet()
    ): ArrayList<Any> {
        log.logInfo { "load $dir $limit" }
        val list = ArrayList<Any>()
        val fileList = ArrayList<File>()
        FileUtil().listFilesInDir(dir)?.forEach { file ->
            val fileName = file?.name ?: ""
            if (fileName.isNotEmpty()) {
                // Names here are compared with bare file names, not full paths.
                if (excludedFileNames.contains(fileName)) {
                    log.logInfo { "loadDir file list exclude $fileName $excludedFileNames" }
                } else if (!fileName.endsWith(".hwbk", ignoreCase = true) ||
                    !fileName.startsWith(".")
                ) {
                    fileList.add(file)
                    log.logInfo { "loadDir file list add name=${file.name} path=${file.absolutePath}" }
                } else {
                    // hidden ".hwbk" files are not listed
                    log.logInfo { "loadDir file list ignore $fileName" }
                }
            }
        }
        // Sorts by lastModified in descending order, so the newest file comes first.
        if (fileList.size > 1) fileList.sortWith { o1, o2 -> o2.lastModified().compareTo(o1.lastModified()) }
        if (limit == 0) {
            val directoryEntity = DirectoryEntity().apply {
                this.isEdited = isEdited
                title = dirTitle
                for (file in fileList) {
                    val entity = creater(file)
                    if (entity != null) this.files.add(entity)
                }
                // If the directory timestamp cannot be read, lastModified keeps its default.
                try {
                    lastModified = File(dir).lastModified()
                } catch (e: Exception) {
                }
            }
            list.add(directoryEntity)
            list.add(BottomViewBinder.BottomItem())
        }
        if (limit > 0 && fileList.isNotEmpty()) {
            val listTitle = TitleViewBinder.TitleItem(dirTitle)
            if (resTitleIcon != null && resTitleIcon > 0) listTitle.iconRes = resTitleIcon
            list.add(listTitle)
            val max = min(limit, fileList.size)
            for (i in 0 until max) {
                if (i < limit) {
                    val entity = creater(fileList[i])
                    if (entity != null) list.add(entity)
                }
            }
            if (limit < fileList.size) {
                val directoryEntity = DirectoryEntity().apply {
                    this.isEdited = isEdited
                    title = DisplayUtils.getResString(R.string.i)
                }
                for (i in limit until fileList.size) {
                    val entity = creater(fileList[i])
                    if (entity != null) directoryEntity.files.add(entity)
                }
                list.add(directoryEntity)
            }
            list.add(BottomViewBinder.BottomItem())
        }
        return list
    }

    /**
     * Merges the manager's downloaded entries with the files found in the default download
     * directory. Each path is kept once, and the manager's entry wins over a disk file with the
     * same path. Entries whose file no longer exists are then dropped. Passing Integer.MAX_VALUE
     * keeps every file in the flat part of buildDirectoryList's result, so only its FileEntity
     * items need picking out. A null downloadedFiles gives an empty list.
     */
    fun buildDownloadedList(
        limit: Int,
        titleHead: String = DisplayUtils.getResString(R.string.k),
        downloadingFilePathSet: HashSet<String> = HashSet()
    ): ArrayList<Any> {
        val list = ArrayList<Any>()
        val downloadedFiles = FileDownloadTaskMgr.downloadedFiles
        if (downloadedFiles != null) {
            val files = ArrayList<FileEntity>()
            files.addAll(downloadedFiles)
            buildDirectoryList(
                AppPreferences.cfgApp.defaultDownloadDir,
                Integer.MAX_VALUE,
                "",
                File::toFileEntity,
                isEdited = true,
                excludedFileNames = downloadingFilePathSet
            ).forEach { item ->
                if (item !is FileEntity) return@forEach
                var inDb = false
                for (f in files) {
                    if (item.entityPath() == f.entityPath()) {
                        inDb = true
                        break
                    }
                }
                log.logInfo { "load from vdVideos exit in db = $inDb ${item.entityPath()} " }
                if (!inDb) files.add(item)
            }
            val finalFiles = ArrayList<FileEntity>()
            files.forEach { f ->
                val path = f.entityPath()
                if (File(path).exists()) finalFiles.add(f)
            }
            if (finalFiles.isNotEmpty()) {
                // Two or more existing files mark downloading as having succeeded in the app
                // preferences.
                if (finalFiles.size >= 2) {
                    AppPreferences.cfgApp.apply {
                        logger.logInfo { "disable vip mode, vip mode = ${AdConfig.isAdHiddenFallback()}" }
                        setDownloadSucceed(true)
                    }
                }
                list.add(TitleViewBinder.TitleItem(titleHead))
                // The first limit files are listed flat and the rest are grouped, with indices
                // continuing across both. For example, limit 4 with six files and two columns tags
                // 0, 1, 0, 1 and then 0, 1 inside the group.
                val max = min(limit, finalFiles.size)
                for (i in 0 until max) {
                    if (i < limit) list.add(tagWithIndex(finalFiles[i], i))
                }
                if (limit < finalFiles.size) {
                    val directoryEntity = DirectoryEntity().apply {
                        title = DisplayUtils.getResString(R.string.l)
                        for (i in limit until finalFiles.size) this.files.add(tagWithIndex(finalFiles[i], i))
                    }
                    list.add(directoryEntity)
                }
                list.add(BottomViewBinder.BottomItem())
            }
        }
        return list
    }

    /**
     * Only tasks that are not paused are listed. The title and bottom item are added whenever
     * downloadingFiles is non-empty, though, so an all-paused set still gives just a title and a
     * bottom item.
     */
    fun buildAllDownloads(title: String = DisplayUtils.getResString(R.string.g)): ArrayList<Any> {
        val list = ArrayList<Any>()
        val downloadingFiles = FileDownloadTaskMgr.downloadingFiles
        if (downloadingFiles != null && downloadingFiles.isNotEmpty()) {
            list.add(TitleViewBinder.TitleItem(title))
            for (entity in downloadingFiles) {
                if (!entity.isPaused()) {
                    val task = entity.toTask()
                    log.logDebug { "load all add download taskID=${task.id} url${task.url} | ${entity.url} ${task.taskTag()}" }
                    list.add(task)
                }
            }
            list.add(BottomViewBinder.BottomItem())
        }
        return list
    }

    /**
     * "Edited" is appended without a separator, so the path is a subfolder only when
     * defaultDownloadDir ends with one.
     */
    fun buildEditedList(limit: Int, title: String = "Edited"): ArrayList<Any> {
        return buildDirectoryList(
            AppPreferences.cfgApp.defaultDownloadDir + "Edited",
            limit,
            title,
            creater = File::toFileEntity,
            isEdited = true
        )
    }

    /**
     * Lists the private download directory and leaves out, by file name, the files that are still
     * downloading.
     */
    fun buildPendingList(
        limit: Int, title: String = DisplayUtils.getResString(R.string.r),
        downloadingFilePathSet: HashSet<String> = HashSet()
    ): ArrayList<Any> {
        return buildDirectoryList(
            AppPreferences.cfgApp.privateDownloadDir,
            limit,
            title,
            creater = File::toFileEntity,
            excludedFileNames = downloadingFilePathSet
        )
    }

    /**
     * Stores the column position as text in var2; LayoutConfig.columnCount must be non-zero, or
     * the modulo throws.
     */
    fun tagWithIndex(fileEntity: FileEntity, index: Int): FileEntity {
        val c = LayoutConfig.columnCount
        fileEntity.var2 = (index % c).toString()
        return fileEntity
    }

    /**
     * Tags each FileEntity with its position in the list and returns the same list cast to
     * MutableList, not a copy; items of other types keep their place but get no tag.
     */
    fun tagListIndices(files: List<Any>): MutableList<Any> {
        val max = files.size
        for (i in 0 until max) {
            val item = files[i]
            if (item is FileEntity) tagWithIndex(item, i)
        }
        return files as MutableList<Any>
    }

    /**
     * The URL is read when the dialog is built, so the report carries the page shown at that
     * moment, not the page at submission.
     */
    fun showFeedbackDialog(activity: Activity?) {
        val url = ParserController.getCurrentUrl()
        val feedbackDialog = UpdateDialogs().createInputDialog(
            activity, "Feedback", "", DisplayUtils.getResString(R.string.f),
            ""
        ) { content ->
            AppLog.logEvent("report_url", "$content $url")
            Toast.makeText(activity, "Thank you for your feedback", Toast.LENGTH_SHORT).show()
        }
        feedbackDialog?.show()
    }
}
