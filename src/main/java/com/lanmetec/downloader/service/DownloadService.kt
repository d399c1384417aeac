/*
 * Runs the download service and refreshes its notification with the number of active downloads.
 * While the service is alive, it installs a monitor on the shared OkDownload instance. Two seconds
 * after a task ends, the monitor reinitializes FileDownloadTaskMgr off the main thread, then
 * counts the active tasks on Main and passes the count to updateNotification. Each onStartCommand
 * does the same refresh at once. The companion object starts the service in the way the API level
 * needs, stops it through ServiceBase.stopAction and can requeue every unfinished download.
 */
package com.lanmetec.downloader.service

import android.content.Intent
import android.os.Build
import base.ServiceBase
import app.config.AppPreferences
import app.delegate.startTask
import app.delegate.taskTag
import app.util.AppLog
import com.liulishuo.okdownload.DownloadMonitor
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import downloader.task.FileDownloadTaskMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadService : ServiceBase() {

    override fun onCreate() {
        super.onCreate()
        // Registers a single monitor on the shared OkDownload instance. onDestroy clears it by
        // passing null.
        OkDownload.with().setMonitor(object : DownloadMonitor {
            override fun taskStart(task: DownloadTask?) {
                handler().post {
                    "taskStart ${task?.taskTag()}"
                }
            }

            override fun taskEnd(task: DownloadTask?, cause: EndCause?, e: Exception?) {
                handler().post {
                    "taskEnd ${task?.taskTag()}"
                }

                // After a task ends, recount the active downloads on the main thread and refresh the notification
                GlobalScope.launch {
                    // GlobalScope.launch runs on the default dispatcher, so the delay and
                    // reinitialization stay off the main thread. This work is not cancelled when
                    // the service is destroyed.
                    delay(2000)
                    FileDownloadTaskMgr.initDownloader()
                    // The count and updateNotification run on Main only after initDownloader has
                    // returned.
                    withContext(Dispatchers.Main) {
                        val wait = FileDownloadTaskMgr.countActive()
                        handler().post {
                            "checkDownloadingTask wait=$wait"
                        }
                        updateNotification(wait)
                    }
                }
            }

            override fun taskDownloadFromBeginning(
                task: DownloadTask,
                info: BreakpointInfo,
                state: ResumeFailedCause?
            ) {
                handler().post {
                    "taskDownloadFromBeginning ${info.filename} ${task.taskTag()}"
                }
            }

            override fun taskDownloadFromBreakpoint(
                task: DownloadTask,
                info: BreakpointInfo
            ) {
                handler().post {
                    "taskDownloadFromBreakpoint ${info.filename} ${task.taskTag()}"
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // After the service is gone, a later stop() runs this empty lambda and does nothing.
        stopAction = { }
        // Passing null removes the monitor set in onCreate, so no more taskEnd recounts are
        // scheduled.
        OkDownload.with().setMonitor(null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The superclass picks the restart mode that is returned. The notification is refreshed on
        // every start command, including repeated starts of a running service.
        val r = super.onStartCommand(intent, flags, startId)
        updateNotification(FileDownloadTaskMgr.countActive())
        return r
    }

    companion object {
        /**
         * The flag appears only in the log line.
         */
        fun start(flag: String) {
            AppLog.logInfo { "DownloadService control start $flag" }
            val intent = Intent(AppPreferences.getAppContext(), DownloadService::class.java)
            // From Android O onward, a background start must go through startForegroundService.
            // Older versions use plain startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppPreferences.getAppContext().startForegroundService(intent)
            } else {
                AppPreferences.getAppContext().startService(intent)
            }
        }
        fun stop() {
            AppLog.logInfo { "DownloadService stop service" }
            // Runs whatever stopAction holds at that moment, which after onDestroy is the empty
            // lambda set there.
            ServiceBase.stopAction.invoke()
        }
        fun touch() { }

        /**
         * Starts the service and every unfinished download that is not paused; startTask enqueues
         * only the ones that are idle, so running tasks are left as they are.
         */
        fun restartAll() {
            // Sending the start intent is asynchronous, so the tasks below are queued whether or
            // not the service has already come up.
            start("restartAll")
            FileDownloadTaskMgr.getUnfinishedItems().forEach { it.startTask("restartAll") }
        }

    }
}
