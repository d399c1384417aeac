/*
 * Turns a page's download offer into a DownloadManager request, enqueues it, logs the id and
 * toasts the file name. The factory builds the handler from providers, and the injector's setters
 * can replace each dependency after construction, which is why every field is a var. Of the held
 * dependencies, onDownloadStart uses only the manager service and the logger.
 */
package download

import acr.browser.lightning.R
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.CookieManager
import android.webkit.URLUtil
import android.widget.Toast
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
) {
    /**
     * Hands a file that a page offers to the download manager, for the public Downloads folder,
     * with the page's cookies and user agent, and tells the user. The manager takes only HTTP and
     * HTTPS addresses; the user is told when a file cannot be downloaded.
     */
    fun onDownloadStart(context: Context, url: String, userAgent: String?, contentDisposition: String?, mimeType: String?, contentLength: Long) {
        // The name is guessed from Content-Disposition, the URL and the MIME type; it serves as
        // both the notification title and the file name in Downloads.
        val filename = URLUtil.guessFileName(url, contentDisposition, mimeType)
        val request = try {
            // The Request constructor throws IllegalArgumentException for schemes other than http
            // and https; nothing is enqueued on that path.
            DownloadManager.Request(Uri.parse(url))
        } catch (e: IllegalArgumentException) {
            logger.error("download of $url refused: $e")
            Toast.makeText(context, R.string.cannot_download, Toast.LENGTH_SHORT).show()
            return
        }
        // VISIBLE_NOTIFY_COMPLETED keeps the notification shown while downloading and after the
        // download ends.
        request.setTitle(filename)
            .setMimeType(mimeType)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename)
        userAgent?.let { request.addRequestHeader("User-Agent", it) }
        // The page's cookies for this URL are sent along, so files behind a logged-in session can
        // still be fetched; no header is added when there are none.
        CookieManager.getInstance().getCookie(url)?.let { request.addRequestHeader("Cookie", it) }
        // The returned id is the one the manager reports when the download ends, which
        // DownloadReceiver reads back.
        val id = managerService.enqueue(request)
        // contentLength is only logged; it limits nothing.
        logger.info("download $id: $url ($contentLength bytes) as $filename")
        Toast.makeText(context, context.getString(R.string.downloading, filename), Toast.LENGTH_SHORT).show()
    }
}

object DownloadHandlerFactory {
    /**
     * Each get() on the returned Provider builds a new handler from fresh get() calls on every
     * dependency.
     */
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
    /**
     * These setters fill an instance built elsewhere, overwriting whatever the constructor
     * received.
     */
    @JvmStatic fun injectDownloadsRepository(h: DownloadHandler, value: DownloadsRepository) { h.downloadsRepository = value }
    @JvmStatic fun injectManagerService(h: DownloadHandler, value: DownloadManager) { h.managerService = value }
    @JvmStatic fun injectDiskScheduler(h: DownloadHandler, value: TaskScheduler) { h.diskScheduler = value }
    @JvmStatic fun injectNetworkScheduler(h: DownloadHandler, value: TaskScheduler) { h.networkScheduler = value }
    @JvmStatic fun injectMainScheduler(h: DownloadHandler, value: TaskScheduler) { h.mainScheduler = value }
    @JvmStatic fun injectLogger(h: DownloadHandler, value: AppLogger) { h.logger = value }
}
