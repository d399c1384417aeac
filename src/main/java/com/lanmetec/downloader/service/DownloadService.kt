package com.lanmetec.downloader.service

import android.content.Intent
import android.os.Build
import base.ServiceBase
import app.config.AppPreferences
import delegate.taskTag
import app.util.AppLog
import downloader.task.FileDownloadTaskMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadService : ServiceBase() {

    override fun onCreate() {
        super.onCreate()
        // Registers a single listener on the shared k7.e_2 instance. onDestroy clears it by
        // passing null.
        k7.e_2.l().j(object : k7.b_2 {
            override fun a(task: k7.c_2?) {
                handler().post {
                    "taskStart ${task?.taskTag()}"
                }
            }

            override fun b(task: k7.c_2?, cause: n7.a_2?, e: Exception?) {
                handler().post {
                    "taskEnd ${task?.taskTag()}"
                }

                // After a task ends, recount the active downloads on the main thread and refresh the notification
                GlobalScope.launch {
                    delay(2000)
                    FileDownloadTaskMgr.initDownloader()
                    // countActive and updateNotification run on Main only after initDownloader has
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

            override fun c(
                task: k7.c_2,
                info: m7.c_2,
                state: n7.b_2?
            ) {
                handler().post {
                    "taskDownloadFromBeginning ${info.e()} ${task.taskTag()}"
                }
            }

            override fun d(
                task: k7.c_2,
                info: m7.c_2
            ) {
                handler().post {
                    "taskDownloadFromBreakpoint ${info.e()} ${task.taskTag()}"
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Swaps in a no-op so a stop() call after destruction does nothing.
        stopAction = { }
        k7.e_2.l().j(null)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val r = super.onStartCommand(intent, flags, startId)
        // Each start command refreshes the notification with the current active count.
        updateNotification(FileDownloadTaskMgr.countActive())
        return r
    }

    companion object {
        fun start(flag: String) {
            AppLog.logInfo { "DownloadService control start $flag" }
            val intent = Intent(AppPreferences.getAppContext(), DownloadService::class.java)
            // From Android O, startForegroundService is needed for a background start, and the
            // system then expects a foreground notification shortly after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppPreferences.getAppContext().startForegroundService(intent)
            } else {
                AppPreferences.getAppContext().startService(intent)
            }
        }
        fun stop() {
            AppLog.logInfo { "DownloadService stop service" }
            // Runs whatever ServiceBase.stopAction currently holds. After onDestroy, that is a
            // no-op.
            ServiceBase.stopAction.invoke()
        }
        fun touch() { }

    }
}
