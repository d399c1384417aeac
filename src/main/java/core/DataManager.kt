package core

import android.content.Context
import javax.inject.Provider
import logging.AppLogger
import threading.TaskScheduler

/**
 * The data the component shares with the app, kept on the database scheduler.
 */
class DataManager(context: Context, databaseScheduler: TaskScheduler, logger: AppLogger)

object DataManagerFactory {
    @JvmStatic fun create(context: Provider<Context>, databaseScheduler: Provider<TaskScheduler>, logger: Provider<AppLogger>) =
        Provider { DataManager(context.get(), databaseScheduler.get(), logger.get()) }
}
