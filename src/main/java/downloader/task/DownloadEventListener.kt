/*
 * Reacts to okdownload callbacks for every download task by updating that task's bound record
 * (pause flag, display text, retry count and per-block offsets) and then usually calling
 * onTaskEvent so observers can refresh. taskEnd is where outcomes are decided. Completion posts
 * stats and hands the task to FileDownloadTaskMgr. A set pause flag reports a pause. Any other
 * cause either marks the record finished or schedules a delayed restart through UiDelayRunner.
 * Pausing works only through the record's flag: the progress callbacks see it and cancel the task,
 * and that cancellation then reaches taskEnd.
 */
package downloader.task

import ads3.ApiMgr
import com.lanmetec.downloader.R
import app.delegate.reparse
import app.delegate.startTask
import app.delegate.taskEntity
import app.delegate.taskRecord
import app.delegate.taskTag
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.SpeedCalculator
import com.liulishuo.okdownload.core.exception.ServerCanceledException
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed
import app.util.DisplayUtils
import app.util.PrefixedLogger
import app.util.UiDelayRunner
import app.util.getHost
import app.util.isUrl
import com.liulishuo.okdownload.core.breakpoint.BlockInfo
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend

/**
 * Holds no per-task state of its own; everything is read from and written to each task's record,
 * so one instance serves all tasks.
 */
object DownloadEventListener : DownloadListener4WithSpeed() {
    val logger = PrefixedLogger("DownloadListener")
    /**
     * These codes are sent as the "error" field by postTaskStats.
     */
    const val ACTION_COMPLETED = 0
    const val ACTION_STARTED = 1
    const val ACTION_CONNECTED = 2
    const val ACTION_HTTP_ERROR = 3
    const val ACTION_ALLOCATE_FAILED = 4
    const val ACTION_PAUSED = 5

    /**
     * Passed to FileDownloadTaskMgr.onTaskComplete as its completion callback; the default does
     * nothing.
     */
    var onTaskCompleted: (task: DownloadTask) -> Unit = {}

    /**
     * Called after most record changes so a display can redraw the task; the default does nothing.
     */
    var onTaskEvent: (task: DownloadTask) -> Unit = { _ -> }

    /**
     * Logs only when the record's entity website is a non-blank URL. With withError it also logs a
     * "watch_error" whose host and url carry the event as a suffix, so host "a.com" with event
     * "pause" becomes "a.com_pause". Any exception is swallowed so reporting never breaks the
     * calling callback.
     */
    fun reportWatch(event: String, task: DownloadTask, withError: Boolean = false) {
        try {
            val bindInfo = task.taskRecord()
            val url = bindInfo.entity?.website ?: ""
            if (!url.isBlank() && url.isUrl()) {
                val host = url.getHost()
                logger.logEventMap("watch", mapOf("type" to event, "host" to host, "url" to url))
                if (withError) {
                    logger.logEventMap(
                        "watch_error",
                        mapOf("type" to event, "host" to "${host}_$event", "url" to "${url}_$event")
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    // Sends the task's statistics together with the given result code.
    fun postTaskStats(error: Int, task: DownloadTask, taskSpeed: SpeedCalculator) {
        val baseUrl = ApiMgr.baseUrl()
        ApiMgr.post(baseUrl, "home", HashMap<String, Any?>().apply {
            put("url", task.url)
            put("src", task.taskRecord()?.entity?.website ?: "")
            put("threads", task.connectionCount)
            put("speed", taskSpeed.bytesPerSecondFromBegin)
            // Milliseconds since the entity's time, or 0 without an entity; it is sent in whole
            // seconds, so 12500 ms is sent as 12.
            var duration = 0L
            if (task.taskEntity() != null) {
                duration = System.currentTimeMillis() - (task.taskEntity()?.time ?: 0L)
            }
            put("duration", duration / 1000)
            put("error", error)
        })
    }

    override fun taskStart(task: DownloadTask) {
        val bindInfo = task.taskRecord()
        // Clears the pause flag so a restarted task is not cancelled again by the next progress
        // callback.
        bindInfo.setPaused(false)
        bindInfo.displayText = "starting"
        onTaskEvent(task)
        reportWatch("start", task)
        logger.i { "taskStart ${task.taskRecord().displayText}" }
    }

    override fun progress(task: DownloadTask, currentOffset: Long, taskSpeed: SpeedCalculator) {
        task.taskRecord()?.run {
            displayText = taskSpeed.speed().toString()
            // Resets the retry count once bytes actually arrive, so isRetryLimitReached only sees
            // failures that happen without progress in between.
            if (taskSpeed.bytesPerSecondAndFlush > 0 && currentOffset > 0) {
                retryCount = 0
            }
            // While isPaused is set, every progress callback calls task.cancel() again.
            if (isPaused()) {
                task.cancel()
            }
            logger.i { "download progress $displayText ${task.taskTag()}" }
        }
        onTaskEvent(task)
    }

    override fun blockEnd(task: DownloadTask, blockIndex: Int, block: BlockInfo?, blockSpeed: SpeedCalculator) {
    }

    override fun connectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaderFields: Map<String, MutableList<String>>) {
        logger.i { "connectEnd ${task.taskRecord().displayText}" }
    }

    override fun connectStart(task: DownloadTask, blockIndex: Int, requestHeaderFields: Map<String, MutableList<String>>) {
        logger.i { "connectStart ${task.taskRecord().displayText}" }
    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, taskSpeed: SpeedCalculator) {
        logger.i{"updateWhenCompelete taskEnd start cause=$cause realCause=$realCause ${task.taskTag()}"}
        // By default observers are notified at the end; the completed branch replaces this with a
        // no-op because FileDownloadTaskMgr takes over the task.
        var runnable = { onTaskEvent(task) }
        val bindInfo = task.taskRecord()
        if (cause === EndCause.COMPLETED) {
            postTaskStats(ACTION_COMPLETED, task, taskSpeed)
            reportWatch("succeed", task)
            FileDownloadTaskMgr.onTaskComplete(task) {
                onTaskCompleted(task)
            }
            runnable = {}
        } else if (bindInfo.isPaused()) {
            postTaskStats(ACTION_PAUSED, task, taskSpeed)
            reportWatch("pause", task)
            bindInfo.displayText = DisplayUtils.getResString(R.string.M)
        } else {
            // The retry limit is checked before any specific cause, so once it is reached every
            // remaining cause ends with the record finished.
            if(bindInfo.isRetryLimitReached()){
                reportWatch("try too much time", task)
                bindInfo.displayText = DisplayUtils.getResString(R.string.I)+" : "+bindInfo.maxRetry
                bindInfo.finished = true
            }else if (cause === EndCause.SAME_TASK_BUSY) {
                bindInfo.displayText = DisplayUtils.getResString(R.string.F)
            } else if (cause === EndCause.PRE_ALLOCATE_FAILED) {
                postTaskStats(ACTION_ALLOCATE_FAILED, task, taskSpeed)
                reportWatch("allocate_failed", task, withError = true)
                bindInfo.displayText = DisplayUtils.getResString(R.string.E)
            } else if (cause === EndCause.FILE_BUSY) {
                bindInfo.displayText = DisplayUtils.getResString(R.string.J)
            } else {
                var httpCode = 0
                // Only ServerCanceledException carries an HTTP code; every other failure keeps 0
                // and therefore takes the restart path below.
                if (realCause is ServerCanceledException) {
                    httpCode = realCause.responseCode
                }

                fun showRetryMessage() {
                    bindInfo.displayText =
                        "${DisplayUtils.getResString(R.string.K)}:$httpCode, ${DisplayUtils.getResString(R.string.L)}:${bindInfo.retryCount}"
                }

                reportWatch("downloaderror $httpCode ", task, true)
                // Action run after the delay below: give up on HTTP errors, otherwise restart the task
                var delayedAction: () -> Unit = {}
                // Incremented before either message is built, so the first failure shows 1.
                bindInfo.retryCount++
                if (httpCode >= 400) {
                    postTaskStats(ACTION_HTTP_ERROR, task, taskSpeed)
                    bindInfo.setPaused(true)
                    bindInfo.finished = true
                    delayedAction = {
                        showRetryMessage()
                        task.reparse()
                        onTaskEvent(task)
                    }
                } else {
                    bindInfo.setPaused(false)
                    bindInfo.displayText = "${DisplayUtils.getResString(R.string.H)} $httpCode, ${DisplayUtils.getResString(R.string.L)}:${bindInfo.retryCount}"
                    delayedAction = {
                        task.startTask(DisplayUtils.getResString(R.string.G))
                    }
                }
                // Both branches wait 3000 ms before their action runs.
                UiDelayRunner.postUiDelayed(3000) { delayedAction.invoke() }
            }
        }

        // Runs right away, so in the delayed branches observers first see the interim display
        // text.
        runnable.invoke()
        logger.i{"updateWhenCompelete taskEnd end cause=${cause} realCause=${realCause} ${task.url} ${task.taskTag()}"}
    }

    override fun progressBlock(task: DownloadTask, blockIndex: Int, currentBlockOffset: Long, blockSpeed: SpeedCalculator) {
        // Applies the same cancel-on-pause rule as progress, but for each block.
        if (task.taskRecord().isPaused()) {
            task.cancel()
        }
        logger.i { "progressBlock ${task.taskTag()}" }
        // Keeps the latest offset for each block index, and each call overwrites the previous one.
        task.taskRecord().blockPercentInTime[blockIndex] = currentBlockOffset
        onTaskEvent(task)
    }

    override fun infoReady(task: DownloadTask, info: BreakpointInfo, fromBreakpoint: Boolean, model: Listener4SpeedAssistExtend.Listener4SpeedModel) {
        // The text shows whether the download resumes from a saved breakpoint or starts fresh.
        task.taskRecord().displayText = DisplayUtils.getResString(if (fromBreakpoint) R.string.O else R.string.P)
        logger.i { "infoReady ${task.taskRecord().displayText}" }
        onTaskEvent(task)
    }
}
