package download

import android.app.DownloadManager
import downloadstore.DownloadsRepository
import javax.inject.Provider
import logging.AppLogger
import threading.TaskScheduler

/**
 * Hands the files that pages offer to Android's download manager.
 */
class DownloadHandler(
    var downloadsRepository: DownloadsRepository,
    var managerService: DownloadManager,
    var diskScheduler: TaskScheduler,
    var networkScheduler: TaskScheduler,
    var mainScheduler: TaskScheduler,
    var logger: AppLogger
)

object DownloadHandlerFactory {
    @JvmStatic fun create(
        downloadsRepository: Provider<DownloadsRepository>,
        managerService: Provider<DownloadManager>,
        diskScheduler: Provider<TaskScheduler>,
        networkScheduler: Provider<TaskScheduler>,
        mainScheduler: Provider<TaskScheduler>,
        logger: Provider<AppLogger>
    ) = Provider {
        DownloadHandler(downloadsRepository.get(), managerService.get(), diskScheduler.get(), networkScheduler.get(), mainScheduler.get(), logger.get())
    }
}

object DownloadHandlerInjector {
    @JvmStatic fun injectDownloadsRepository(h: DownloadHandler, value: DownloadsRepository) { h.downloadsRepository = value }
    @JvmStatic fun injectManagerService(h: DownloadHandler, value: DownloadManager) { h.managerService = value }
    @JvmStatic fun injectDiskScheduler(h: DownloadHandler, value: TaskScheduler) { h.diskScheduler = value }
    @JvmStatic fun injectNetworkScheduler(h: DownloadHandler, value: TaskScheduler) { h.networkScheduler = value }
    @JvmStatic fun injectMainScheduler(h: DownloadHandler, value: TaskScheduler) { h.mainScheduler = value }
    @JvmStatic fun injectLogger(h: DownloadHandler, value: AppLogger) { h.logger = value }
}
