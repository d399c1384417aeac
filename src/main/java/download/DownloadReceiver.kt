/*
 * Reacts to the download manager's end-of-download broadcast: it injects its fields, looks the
 * download up by the intent's id through the handler's DownloadManager, and toasts the title with
 * success or failure. Injection has to come first because the fields are lateinit;
 * DownloadReceiverInjector's setters are what fill them.
 */
package download

import acr.browser.lightning.R
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import app.di.Injector
import downloadstore.DownloadsRepository
import logging.AppLogger
import preference.UserSettings

/**
 * Told by the download manager when a download ends; tells the user whether the file arrived.
 */
class DownloadReceiver : BroadcastReceiver() {
    lateinit var userSettings: UserSettings
    lateinit var downloadHandler: DownloadHandler
    lateinit var downloadsRepository: DownloadsRepository
    lateinit var logger: AppLogger

    override fun onReceive(context: Context, intent: Intent) {
        // Must run before any field is read; an unset lateinit field throws.
        Injector.injector(context).inject(this)
        // A missing extra gives -1, which matches no download, so the query finds no row and
        // nothing is shown.
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
        // use closes the cursor on every path, including the early return.
        downloadHandler.managerService.query(DownloadManager.Query().setFilterById(id)).use { row ->
            if (!row.moveToFirst()) return
            val title = row.getString(row.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE))
            // Any status other than successful, such as paused or pending, is reported as failed.
            val done = row.getInt(row.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL
            logger.info("download $id of $title ${if (done) "complete" else "failed"}")
            val text = context.getString(if (done) R.string.download_complete else R.string.download_failed, title)
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }
}

object DownloadReceiverInjector {
    @JvmStatic fun injectUserSettings(r: DownloadReceiver, value: UserSettings) { r.userSettings = value }
    @JvmStatic fun injectDownloadHandler(r: DownloadReceiver, value: DownloadHandler) { r.downloadHandler = value }
    @JvmStatic fun injectDownloadsRepository(r: DownloadReceiver, value: DownloadsRepository) { r.downloadsRepository = value }
    @JvmStatic fun injectLogger(r: DownloadReceiver, value: AppLogger) { r.logger = value }
}
