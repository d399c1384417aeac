package download

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.di.AdConfigSource
import downloadstore.DownloadsRepository
import logging.AppLogger
import preference.UserSettings

/**
 * Told by the download manager when a download completes.
 */
class DownloadReceiver : BroadcastReceiver() {
    lateinit var userSettings: UserSettings
    lateinit var downloadHandler: DownloadHandler
    lateinit var downloadsRepository: DownloadsRepository
    lateinit var logger: AppLogger

    override fun onReceive(context: Context, intent: Intent) {
        AdConfigSource.injector(context).inject(this)
        logger.info("download ${intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)} complete")
    }
}

object DownloadReceiverInjector {
    @JvmStatic fun injectUserSettings(r: DownloadReceiver, value: UserSettings) { r.userSettings = value }
    @JvmStatic fun injectDownloadHandler(r: DownloadReceiver, value: DownloadHandler) { r.downloadHandler = value }
    @JvmStatic fun injectDownloadsRepository(r: DownloadReceiver, value: DownloadsRepository) { r.downloadsRepository = value }
    @JvmStatic fun injectLogger(r: DownloadReceiver, value: AppLogger) { r.logger = value }
}
