package ui.result

import android.webkit.WebView
import app.config.AppPreferences
import app.util.DisplayUtils
import app.util.PrefixedLogger
import com.lanmetec.downloader.R
import com.liulishuo.okdownload.DownloadTask

/**
 * Re-parse state and the page switches the parser reads from the app config. One re-parse runs at
 * a time: a download that failed with an HTTP error has its page loaded and parsed again for a
 * fresh URL (app.delegate.reparse).
 */
object ReparseConfig {
    private val logger = PrefixedLogger("reparse")

    /** A re-parse whose page never answers stops blocking the next one after this long. */
    private const val REPARSE_TIMEOUT_MS = 30_000L

    private var reparsingTaskId: Int? = null
    private var markTime = 0L

    fun isReparsing(): Boolean =
        reparsingTaskId != null && System.currentTimeMillis() - markTime < REPARSE_TIMEOUT_MS

    fun markReparsing(task: DownloadTask) {
        reparsingTaskId = task.id
        markTime = System.currentTimeMillis()
    }

    fun clearReparsing() {
        reparsingTaskId = null
    }

    /**
     * Whether failed rows show the re-parse label; when off, the row's pause button re-parses a
     * failed download instead.
     */
    fun isEnabled(): Boolean = AppPreferences.cfgApp.getBoolean("reparse_label", false)

    fun reparseText(task: DownloadTask): String =
        DisplayUtils.resStr(if (isReparsing() && reparsingTaskId == task.id) R.string.reparse_running else R.string.reparse)

    fun fileNameOf(url: String): String = FileNaming.baseName(url)

    /** Whether ads are removed from the pages the browser shows. */
    fun isAdEnabled(): Boolean = AppPreferences.cfgApp.getBoolean("remove_ad", false)

    /** Removes the usual ad containers from the page at [url] when ad removal is on. */
    fun processAd(url: String, view: WebView) {
        if (!isAdEnabled()) return
        logger.logInfo { "processAd $url" }
        view.evaluateJavascript(REMOVE_AD_SCRIPT, null)
    }

    fun reportProgress(progress: Int) {
        logger.report("page_progress", progress.toString())
    }

    private const val REMOVE_AD_SCRIPT =
        "document.querySelectorAll('ins.adsbygoogle,iframe[src*=\"doubleclick\"],iframe[id^=\"google_ads\"]')" +
            ".forEach(function(e){e.remove()});"
}
