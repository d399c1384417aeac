/*
 * Keeps in-memory maps of okdownload tasks and their bind info, and builds tasks from FileEntity
 * records. getOrCreateTask returns the cached task for a file or builds one, reusing an equivalent
 * task the dispatcher already knows. registerListeners routes download events to a
 * MultiTypeAdapter, which redraws the matching row or refreshes everything on completion.
 * reparseTask moves stored breakpoint info from an old task to a freshly built one. The two maps
 * use different keys: tasks are keyed by the file's fields, and holders by the task's filename
 * plus id.
 */
package downloader.task

import app.delegate.taskRecord
import app.delegate.taskTag
import app.delegate.toTask
import app.exitdialog.DownloadTaskDialog
import app.util.AppLog
import app.util.PrefixedLogger
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.lanmetec.downloader.room.FileEntity
import download.DownloadBindInfo
import me.drakeet.multitype.MultiTypeAdapter
import java.io.File

object DownloadTaskCache {
    /**
     * Removal stores null under a key instead of deleting it, so a key can be present with no
     * value.
     */
    var taskHolders = hashMapOf<String, DownloadBindInfo?>()
    var tasks = hashMapOf<String, DownloadTask?>()

    val logger = PrefixedLogger("process")

    private fun notifyTaskChanged(adapter: MultiTypeAdapter, task: DownloadTask) {
        // A row is chosen when either its id or its filename matches; the first such row wins.
        val pos = adapter.items.indexOfFirst {
            it is DownloadTask && (task.id == it.id || task.filename == it.filename)
        }
        if (pos >= 0) {
            adapter.notifyItemChanged(pos)
        } else {
            logger.warn {
                val id = task.id
                "DownloadListener fail notify pos=$pos download taskID=$id ${task.filename} ${task.taskTag()}"
            }
        }
    }

    fun registerListeners(adapter: MultiTypeAdapter, refreshAll: () -> Unit) {
        // Assigning replaces any handlers from an earlier call, so only the latest adapter and
        // refresh callback are used.
        DownloadEventListener.onTaskEvent = {
            notifyTaskChanged(adapter, it)
        }
        DownloadEventListener.onTaskCompleted = { task ->
            logger.info { "DownloadListener onCompelete ${task.taskTag()} " }
            refreshAll()
        }
    }

    /**
     * Key for taskHolders: filename followed by id, e.g. "a.apk" and 7 give "a.apk7".
     */
    private fun DownloadTask.key(): String {
        return this.filename + this.id
    }

    /**
     * Key for tasks: filename, url, directory and website joined with no separator.
     */
    fun FileEntity.key(): String {
        return this.filename + this.url + this.directory + this.website
    }

    fun reparseTask(mFileInfo: FileEntity, oldTask: DownloadTask): DownloadTask {
        val dao = OkDownload.with().breakpointStore()
        // Breakpoint info of the old task, if the store has any.
        val oldInfo = dao.get(oldTask.id)
        val newTask = mFileInfo.toTask()
        mFileInfo.toTask().taskRecord().setPaused(false)
        AppLog.logInfo { "createReparseTask oldID=${oldInfo?.id} new download taskID${newTask.id} ${mFileInfo.url}" }
        try {
            // Only when old info exists: the new task is inserted, a copy of the info with the new
            // id and url is saved, and the old entry is removed. Any exception is only logged, and
            // the new task is still returned.
            oldInfo?.copyWithReplaceIdAndUrl(newTask.id, mFileInfo.url)?.let {
                dao.createAndInsert(newTask)
                dao.update(it)
                dao.remove(oldTask.id)
            }
        } catch (e: Exception) {
            AppLog.logError("createReparseTask", e.message)
        }
        return newTask
    }

    private fun createTask(fileInfo: FileEntity): DownloadTask {
        logger.info { "createTask fileInfo = $fileInfo" }
        val builder = DownloadTask.Builder(fileInfo.url, File(fileInfo.directory))
        builder.setFilename(fileInfo.filename)
        try {
            // Any failure while adding headers is ignored, and the build continues with whatever
            // headers were added.
            val headers = FileDownloadTaskMgr.getRequestHeaders(fileInfo.website)
            headers.keys.forEach { key ->
                builder.addHeader(key, headers[key] ?: "")
            }
        } catch (e: Exception) {
        }
        logger.info { "createTask User-Agent = ${FileDownloadTaskMgr.userAgent}" }
        // A thread count chosen beforehand applies to this task only and is then reset.
        with(DownloadTaskDialog) {
            if (threadCount > 0) {
                builder.setConnectionCount(threadCount)
                threadCount = 0
            }
        }

        // Progress callbacks are spaced at least 200 ms apart.
        builder.setMinIntervalMillisCallbackProcess(200)
        builder.setPassIfAlreadyCompleted(false)
        val temp = builder.build()
        // If the dispatcher already holds an equivalent task, that task is used instead of the new
        // build and receives the entity.
        val preTask = OkDownload.with().downloadDispatcher().findSameTask(temp)
        logger.info { "createTask existTask = ${preTask?.taskTag()}" }
        val task = preTask ?: temp
        task.taskRecord().entity = fileInfo
        this.tasks[fileInfo.key()] = task
        // The count is logged after the reset above, so it reads 0 whenever a count was applied.
        logger.info { "createTask taskDownloadFrom thread count=${DownloadTaskDialog.threadCount} setConnectionCount=${task.connectionCount}" }
        return task
    }


    fun removeFile(fileInfo: FileEntity) {
        removeTask(fileInfo.key())
    }

    fun removeTask(computeKey: String) {
        val task = tasks[computeKey]
        val bindKey = task?.key() ?: ""
        // Both flags record whether a value existed before being nulled; they are used only for
        // the log.
        val destroyBind = taskHolders[bindKey] != null
        val destroyTask = tasks[computeKey] != null
        taskHolders[bindKey] = null
        tasks[computeKey] = null
        logger.info { "taskDownloadFrom delete bind $destroyBind | delete task $destroyTask" }
    }

    /**
     * Builds bind info on first request; later calls with a task of the same filename and id get
     * the same object.
     */
    fun getTaskHolder(downloadTask: DownloadTask): DownloadBindInfo {
        var holder = taskHolders[downloadTask.key()]
        if (holder == null) {
            holder = DownloadBindInfo(downloadTask)
            taskHolders[downloadTask.key()] = holder
        }
        return holder
    }

    fun getOrCreateTask(fileInfo: FileEntity): DownloadTask {
        var downloadTask = tasks[fileInfo.key()]
        // A key that holds null after removeTask also leads to a new task.
        if (downloadTask == null) {
            downloadTask = createTask(fileInfo)
            tasks[fileInfo.key()] = downloadTask
        }
        return downloadTask
    }
}
