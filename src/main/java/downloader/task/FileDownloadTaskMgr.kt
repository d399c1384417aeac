package downloader.task

import app.config.AppPreferences
import app.delegate.DownloaderDelegate
import app.delegate.updateWhenComplete
import app.delegate.entityPath
import app.delegate.isPaused
import app.delegate.removeBreakPoint
import app.delegate.taskRecord
import app.delegate.toTask
import app.util.AppLog
import app.util.MediaScanner
import app.util.PrefixedLogger
import app.util.isNotUrl
import com.lanmetec.downloader.room.FileEntity
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.Util
import dao.DownloadDao
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.result.ParserController

/**
 * Holds the in-memory downloading and downloaded lists next to the database rows, and moves
 * entries between them as tasks are added, completed, deleted or reloaded at startup.
 */
object FileDownloadTaskMgr {

    /**
     * Every getter here is lazy, so the first read of mApp, cache or downloader runs the appLazy
     * block.
     */
    val mApp get() = appLazy.value
    val cache get() = cacheLazy.value
    val downloader get() = downloaderLazy.value
    /**
     * Returns the backing list itself, not a snapshot, so callers see later additions and
     * removals.
     */
    val downloadingFiles: List<FileEntity> get() = downloadingList
    val downloadedFiles: List<FileEntity> get() = downloadedList

    /**
     * OkDownload's console log is turned on only when logging is on, on the first access of mApp.
     */
    private val appLazy = lazy {
        if (AppLog.enabled) {
            Util.enableConsoleLog()
        }
        AppPreferences.app
    }

    /**
     * Both cache and downloader come from the same DownloadDao.getInstance call with the
     * application context.
     */
    private val cacheLazy = lazy { DownloadDao.getInstance(mApp.applicationContext) }
    private val downloaderLazy = lazy { DownloadDao.getInstance(mApp.applicationContext) }
    private val logger = PrefixedLogger("TaskMgr")
    /**
     * Read again on every buildHeaders call, so changing it affects later requests; a blank value
     * drops the User-Agent header.
     */
    var userAgent = "Mozilla/5.0 (Linux; Android 8.0.0; SM-G930F Build/R16NW; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/74.0.3729.157 Mobile Safari/537.36"
    /**
     * add, updateWhenCompelete, delete and initDownloader change these lists inside
     * Dispatchers.Main blocks, and removeByFilename also locks each one; new entries go in at
     * index 0, so the newest comes first.
     */
    private val downloadingList = ArrayList<FileEntity>()
    private val downloadedList = ArrayList<FileEntity>()

    /**
     * Each call builds a new MediaScanner for the entity's path and calls onCompelete from the
     * scanner's own completion callback.
     */
    fun refreshDirectory(file: FileEntity, onCompelete: () -> Unit) {
        val scanner = MediaScanner(mApp)
        scanner.onComplete = { onCompelete() }
        scanner.log.i { "refreshDirectory ${file.entityPath()}" }
        scanner.scanFile(file.entityPath(), null)
    }

    fun refreshDirectoryPath(filePath: String, onCompelete: () -> Unit) {
        val scanner = MediaScanner(mApp)
        scanner.onComplete = { onCompelete() }
        scanner.log.i { "refreshDirectory $filePath" }
        scanner.scanFile(filePath, null)
    }

    /**
     * Returns the total removed from both lists, counting duplicates; a name found once in
     * downloading and twice in downloaded gives 3.
     */
    fun removeByFilename(filename: String): Int {
        var count = 0
        synchronized(downloadingList) { count += removeMatching(downloadingList, filename) }
        synchronized(downloadedList) { count += removeMatching(downloadedList, filename) }
        return count
    }

    private fun removeMatching(list: ArrayList<FileEntity>, filename: String): Int {
        var count = 0
        // Loops over a copy so that removing from list during the loop does not raise
        // ConcurrentModificationException.
        ArrayList(list).forEach { if (it.filename == filename){ list.remove(it); count++ } }
        return count
    }

    /**
     * Each downloading entry with the same filename, or else the same uid, is passed entity
     * through copy, and then the database row is updated.
     */
    suspend fun updateFile(entity: FileEntity) {
        logger.i { "updateWhenReparse in" }
        logger.i { "updateWhenReparse start $entity" }
        downloadingList.forEach{
            if (it.filename == entity.filename){
                it.copy(entity)
                logger.i{ "updateWhenReparse by filename ${it.filename}" }
            }else if (it.uid == entity.uid){
                logger.i{ "updateWhenReparse by uid ${it.uid} db=${it.filename} in=${entity.filename}" }
                it.copy(entity)
            }
        }
        cache.update(entity)
        logger.i { "updateWhenReparse end " }
    }

    /**
     * Marks the entity done, renames it and stores it on a background coroutine, then moves it to
     * the front of the downloaded list on Main.
     */
    fun updateWhenCompelete(inFileInfo: FileEntity, ui: () -> Unit) {
        var oldFilename = ""
        // The key is taken before the launch, while the entity still has its filename from before
        // the rename, so the later removeTask gets the key the task was cached under.
        val key = with(DownloadTaskCache) { inFileInfo.key() }
        GlobalScope.launch {
            var pendingKey = ""
            inFileInfo.copy(inFileInfo)
            inFileInfo.done = true
            // Kept so that the Main block can also remove entries still listed under the name from
            // before the rename.
            oldFilename = inFileInfo.filename
            val f = File(inFileInfo.entityPath())
            // The stored length is the real file size when the file exists; otherwise the old
            // length stays.
            if (f.exists()) inFileInfo.length = f.length()
            inFileInfo.time = System.currentTimeMillis()
            logger.i { "updateWhenCompelete start ${inFileInfo.filename} $inFileInfo" }
            inFileInfo.filename = inFileInfo.updateWhenComplete()
            cache.update(inFileInfo)
            logger.i { "updateWhenCompelete end ${inFileInfo.filename} " }
            ParserController.reportDownloadComplete(inFileInfo.website, inFileInfo.directory)

            withContext(Dispatchers.Main) {
                // Both the old and the new name are removed from both lists, so the entry appears
                // exactly once after the add below.
                var count = removeByFilename(oldFilename).apply { logger.i { "updateWhenCompelete removeDownload $this oldFileName $oldFilename" } }
                count = removeByFilename(inFileInfo.filename).apply { logger.i { "updateWhenCompelete removeDownload $this newFileName ${inFileInfo.filename}" } }
                downloadedList.add(0, inFileInfo)
                // count becomes the downloaded list size; with selfCheckInterval 2 a size of 4
                // runs autoShowRateCheck and a size of 3 does not.
                count = downloadedList.size

                ui()
                refreshDirectory(inFileInfo) {
                    logger.i { "updateWhenCompelete refreshDirectory done" }
                }
                if (!pendingKey.isBlank()) {
                    DownloadTaskCache.removeTask(pendingKey)
                }
                val selfCheckInterval = 2
                if (count % selfCheckInterval == 0) {
                    DownloaderDelegate.autoShowRateCheck()
                }

                DownloadTaskCache.removeTask(key)
            }
        }
    }

    /**
     * Marks the record completed and removes its breakpoint; if removal throws, only a warning is
     * logged and completion continues.
     */
    fun onTaskComplete(task: DownloadTask, ui: () -> Unit) {
        logger.i { "updateWhenCompelete in" }
        task.taskRecord().displayText = "completed"
        try {
            logger.i { "updateWhenCompelete deleteBreakPoint" }
            task.removeBreakPoint()
        } catch (e: Exception) {
            logger.w { "updateWhenCompelete deleteBreakPoint fail $e" }
        }
        logger.i { "updateWhenCompelete deleteBreakPoint start update ${task.taskRecord().entity}" }
        // With a null entity nothing more happens and ui is never called.
        task.taskRecord().entity?.also {
            logger.i { "updateWhenCompelete deleteBreakPoint start update ${task.taskRecord().entity}" }
            updateWhenCompelete(it, ui)
        }
    }

    /**
     * The breakpoint and the database row go first on a background coroutine; the lists are
     * updated and done() runs on Main before the file on disk is deleted.
     */
    fun delete(fileInfo: FileEntity, done: () -> Unit) {
        GlobalScope.launch {
            fileInfo.toTask().removeBreakPoint()
            cache.delete(fileInfo)
            withContext(Dispatchers.Main) {
                val count = removeByFilename(fileInfo.filename)
                logger.i { "updateWhenCompelete removeDownload $count $fileInfo" }
                done()
            }
            try {
                val path = fileInfo.entityPath()
                val f = File(fileInfo.entityPath())
                // File.delete returns false without throwing when the file is already gone; the
                // media scan runs either way.
                val succeed = f.delete()
                refreshDirectory(fileInfo) {
                    logger.d { "deleteFromSDCard complete exist=${f.exists()} succeed=$succeed $path" }
                }
            } catch (e: Exception) {
                logger.w { "deleteFromSDCard fail $this $e" }
            }
        }
    }

    /**
     * Always asks for the Cookie header as well.
     */
    fun getRequestHeaders(website: String): HashMap<String, String> {
        return buildHeaders(website, true)
    }

    /**
     * Referer and Cookie values pass through escapeUnicode; a blank website yields no Referer, and
     * an exception from getCookie2 is logged and the headers go back without Cookie.
     */
    private fun buildHeaders(website: String, addCookie: Boolean): HashMap<String, String> {
        val headers = HashMap<String, String>()
        val ua = userAgent
        if (!ua.isBlank()) {
            headers["User-Agent"] = ua
        }
        if (!website.isBlank()) {
            headers["Referer"] = escapeString(website)
        }

        if (addCookie) {
            try {
                val cookie = ParserController.getCookie2(website)
                if (!cookie.isBlank()) {
                    headers["Cookie"] = escapeString(cookie)
                }
            } catch (e: Exception) {
                logger.w { "getRequestHeads $headers" }
            }
        }
        logger.i { "getRequestHeads $headers" }
        return headers
    }

    /**
     * Checks run in order (blank title, bad URL, filename already downloading, filename already
     * downloaded) and the first failure sets err; only when all pass is the entity inserted and
     * its uid set from insert's return value.
     */
    fun add(fileInfo: FileEntity, onDone: ((ok: Boolean, err: String) -> Unit)) {
        val cfg = AppPreferences.getCfgApp()
        // Incremented on the calling thread before validation, so failed adds count too.
        cfg.mRealPersonLevel = cfg.mRealPersonLevel + 1
        CoroutineScope(Dispatchers.IO).launch {
            var err = ""
            if (fileInfo.title.isBlank()) {
                err = "video name is invalid . video name=(${fileInfo.title})"
            } else {
                logAddTask("fileInfo.url.invalidUrl")
                if (fileInfo.url.isNotUrl()) {
                    err = "url is invalid . url=(${fileInfo.url})"
                } else {
                    logAddTask("fileInfo.url.invalidUrl", false)
                    logAddTask("isDownloading")
                    if (isDownloading(fileInfo)) {
                        err = "add fail case already in downloading list"
                    } else {
                        logAddTask("isDownloading", false)
                        logAddTask("isDownloaded")
                        if (isDownloaded(fileInfo)) {
                            err = "add fail case already in downloaded list"
                        } else {
                            logAddTask("isDownloaded", false)
                            logAddTask("mDBHelper.insert")
                            fileInfo.uid = cache.insert(fileInfo)
                            logAddTask("mDBHelper.insert", false)
                        }
                    }
                }
            }

            withContext(Dispatchers.Main) {
                // onDone receives ok = true exactly when err is empty, and only then is the entity
                // put at the front of downloadingList.
                if (err.isEmpty()) downloadingList.add(0, fileInfo)
                onDone(err.isEmpty(), err)
            }
        }
    }

    private fun logAddTask(name: String, start: Boolean = true) {
        logger.i { "add new task $name ${if (start) "start" else "end"}" }
    }

    /**
     * Every stored row with the same path as file is deleted first, so the path ends up in a
     * single row stamped with the current time.
     */
    suspend fun addRecent(file: FileEntity) {
        try {
            downloader.getAll().forEach {
                if (it.entityPath() == file.entityPath()) {
                    val count = downloader.delete(it)
                    logger.i { "addRecent delete ${count} ${file.entityPath()}" }
                }
            }
            file.time = System.currentTimeMillis()
            downloader.insert(file)
        } catch (e: Exception) {
            // failures while updating the recent list are ignored
        }
    }

    fun escapeUnicode(s: String): String {
        val sb = StringBuffer()
        val len = s.length
        for (i in 0 until len) {
            val ch = s[i]
            if (ch > 31.toChar() && ch < 127.toChar()) {
                sb.append(ch)
            } else {
                val str = String.format("\\u%04x", ch.code)
                sb.append(str)
            }
        }
        return sb.toString()
    }

    private fun escapeString(str: String): String {
        return escapeUnicode(str)
    }

    /**
     * Orders by time descending, newer first, through one shared instance.
     */
    private class RecentTimeComparator private constructor() : Comparator<FileEntity> {
        override fun compare(o1: FileEntity, o2: FileEntity): Int =  compareValues(o2.time, o1.time)
        companion object {
            private val instance = RecentTimeComparator()
            fun get(): Comparator<FileEntity> {
                return instance
            }
        }
    }

    suspend fun loadAllRecent(): List<FileEntity> {
        return downloader.getAll().sortedWith(RecentTimeComparator.get())
    }

    /**
     * Matches on entityPath, not on filename, returning the first match or null.
     */
    fun findDownloaded(fIn: FileEntity): FileEntity? {
        var fRet: FileEntity? = null
        for (f in downloadedList) {
            if (f.entityPath() == fIn.entityPath()) {
                fRet = f
                break
            }
        }
        return fRet
    }

    fun getStatusSummary(): String {
        // With 3 downloading and 5 downloaded this gives "3ing|5ed".
        return "${downloadingFiles.size}ing|${downloadedFiles.size}ed"
    }

    /**
     * Leaves out entries whose pause field is set or whose isPaused() is true, and builds a task
     * for each of the rest.
     */
    fun getUnfinishedItems(): List<DownloadTask> {
        val tasks = mutableListOf<DownloadTask>()
        downloadingFiles.forEach {
            if (it.pause) {
                //do nothing
            }else if (!it.isPaused()) {
                tasks.add(it.toTask())
            }
        }
        return tasks
    }

    /**
     * Checks only the pause field and not isPaused(), so it can be larger than
     * getUnfinishedItems().size.
     */
    fun countActive(): Int {
        return downloadingFiles.count{ !it.pause }
    }

    /**
     * Splits every stored row by done: finished rows whose file is missing are handed to delete
     * and dropped; if the path check throws, the row is kept.
     */
    suspend fun initDownloader() {
        val all = cache.getAll()
        val outing = ArrayList<FileEntity>()
        val outed = ArrayList<FileEntity>()
        all.forEach {
            if (it.done) {
                try {
                    val path = it.entityPath()
                    if (!File(path).exists()){
                        delete(it) {}
                        logger.i { "delete downloaded item: $path" }
                    } else outed.add(0, it)
                }catch (e: Exception){
                    outed.add(0, it)
                }
            } else {
                // Inserting at index 0 reverses the database order in both lists.
                outing.add(0, it)
            }
        }
        // The lists are replaced as a whole on Main, dropping anything added before this call.
        withContext(Dispatchers.Main) {
            downloadingList.clear()
            downloadingList.addAll(outing)
            downloadedList.clear()
            downloadedList.addAll(outed)
        }
        delay(100)
        logger.i { "initDB ${downloadingList.size} ${downloadedList.size}" }
    }

    /**
     * Matches on filename only, so a different file with the same name counts as downloaded.
     */
    fun isDownloaded(fileInfo: FileEntity): Boolean {
        for (e in downloadedList) {
            if (e.filename == fileInfo.filename) {
                return true
            }
        }
        return false
    }

    /**
     * Matches on filename only and logs the result before returning it.
     */
    fun isDownloading(fileInfo: FileEntity): Boolean {
        var item = ""
        var downloading = false
        for (e in downloadingList) {
            if (e.filename == fileInfo.filename) {
                downloading = true
                break
            }
        }
        item += " downloading=" + downloading
        logger.i { "isDownloading$item" }
        return downloading
    }
}
