package app.delegate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.view.WindowManager
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import app.config.AppPreferences
import app.exitdialog.DownloadTaskDialog
import app.navigation.HomePageHolder
import app.util.AppLog
import app.util.JsonUtils
import app.util.PrefixedLogger
import app.util.RatingDialog
import com.lanmetec.downloader.fragments.HomeFragment
import com.lanmetec.downloader.parser.ParserStatusView
import com.lanmetec.downloader.room.FileEntity
import downloader.task.FileDownloadTaskMgr
import entity.BookMarkEntity
import entity.DownloadRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.yokeyword.fragmentation.SupportActivity
import parser.ParserListener
import ui.result.ParserController
import ui.result.VideoSpider
import java.util.Locale

/**
 * Joins the browser screen to the parser, the home page and the download screens: everything
 * else reaches the browser (its pages, bookmarks and history) through here.
 */
@SuppressLint("StaticFieldLeak")
object DownloaderDelegate {
    private val logger = PrefixedLogger("DownloaderDelegate")
    private var listener: ParserListener? = null
    private var pendingUrl: String? = null
    private var browserInFront = false
    private var homeFragmentProvider: (() -> HomeFragment?)? = null
    private var onDoneProvider: () -> Unit = {}

    var parserViewProvider: (() -> ParserStatusView?)? = null
        private set

    /** The most download threads a task may get in the download dialog. */
    val maxThreadCount = 3

    val allBookMarks: List<BookMarkEntity> get() = listener?.getAllBookMark() ?: emptyList()
    @JvmName("allBookMarksOf") fun getAllBookMarks() = allBookMarks
    val allHistory: List<DownloadRecord> get() = listener?.getAllHistory() ?: emptyList()
    @JvmName("allHistoryOf") fun getAllHistory() = allHistory

    /** Hooks the browser screen and its parser strip up; onReady runs once the downloads are loaded. */
    fun initApp(browser: ParserListener, parserView: ParserStatusView, onReady: () -> Unit) {
        listener = browser
        parserViewProvider = { parserView }
        ParserController.parserStatusViewProvider = { parserView }
        parserView.onRetryClick = { reloadParser(); ParserController.addAjaxListener(ParserController.webView()) }
        parserView.onForceParse = { ParserController.reloadPage() }
        parserView.onVideoResClick = { cover, name, filename, url, page, json ->
            showDownload(FileEntity(name, url, cover, page, AppPreferences.cfgApp.getSavePath(), filename).also { it.json = json })
        }
        VideoSpider.onVideoParsed = { pageUrl, url, title, size, ext, sniffer ->
            parserView.post { parserView.handleVideoResult(pageUrl, url, title, size, ext, sniffer) }
        }
        GlobalScope.launch {
            FileDownloadTaskMgr.initDownloader()
            withContext(Dispatchers.Main) { onReady() }
        }
    }

    /** Lets the page's parser script reach the app, and runs it on the page. */
    fun bindWebView(webView: WebView?) {
        webView ?: return
        ParserController.addJsInterface(webView)
        ParserController.addAjaxListener(webView)
    }

    fun currentActivity(): Activity? = listener as? Activity

    fun setHomeFragmentProvider(provider: () -> HomeFragment?) {
        homeFragmentProvider = provider
    }

    fun getHomeFragmentProvider() = homeFragmentProvider

    fun setOnDoneProvider(provider: () -> Unit) {
        onDoneProvider = provider
    }

    fun getOnDoneProvider() = onDoneProvider

    /** Hides the home page so the web page and its parser strip show. */
    fun showParserView() {
        (currentActivity() as? SupportActivity)?.let { HomePageHolder.setVisible(it, false) }
        parserViewProvider?.invoke()?.notifyHomeVisible(false)
    }

    fun loadHomeFragment() = HomePageHolder.refreshIfShown()

    /** Brings the parser strip up to date: download count, bookmark star, back and forward. */
    fun reloadParser() {
        parserViewProvider?.invoke()?.let {
            it.updateDownloadCount()
            it.updateNavButtons(ParserController.webView())
        }
    }

    fun resetParserState() = ParserController.clearParser()

    fun onParserIconClick() = showParserView()

    /** Opens url in the browser, bringing the browser screen to the front first. */
    fun sendUrl(url: String) {
        if (url.isBlank()) return
        pendingUrl = url
        val browser = currentActivity() ?: return
        if (!browserInFront) {
            browser.startActivity(Intent(browser, browser.javaClass)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }
        flushPendingUrl()
    }

    fun flushPendingUrl() {
        val url = pendingUrl ?: return
        val browser = listener ?: return
        pendingUrl = null
        logger.logInfo { "open $url" }
        browser.execUrl(url)
    }

    fun addBookMark(title: String, url: String) {
        listener?.addBookMark(title, url)
    }

    fun isBookMark(url: String): Boolean = listener?.isBookMark(url) ?: false

    fun editBookMark(bookMarkEntity: BookMarkEntity) {
        listener?.editBookMark(bookMarkEntity)
    }

    fun clearAllHistory(onDone: () -> Unit) {
        listener?.clearAllHistory(onDone)
    }

    /** Offers the download dialog for a found video. */
    fun showDownload(entity: FileEntity) {
        (currentActivity() as? FragmentActivity)?.let { DownloadTaskDialog.show(it, entity) }
    }

    /**
     * Parses the file's page again for a fresh address of its video: onResult gets true and the
     * first address the parser found, or false. Only the next parse result answers.
     */
    fun createReparseTask(file: FileEntity, onResult: (Boolean, String) -> Unit) {
        val browser = listener ?: return onResult(false, "")
        browser.reparse(file.website) { result, ok ->
            ParserController.parseResultCallback = { _, _ -> }
            val url = JsonUtils.parseJsonObject(result).optJSONArray("urls")?.optJSONArray(0)?.optString(0) ?: ""
            onResult(ok && url.isNotBlank(), url)
        }
    }

    fun trackEvent(key: String, value: String) = AppLog.logEvent(key, value)

    /** The five-star rating prompt. */
    fun autoShowRate(activity: Activity?) {
        activity ?: return
        RatingDialog.show(activity) { score, _ -> AppLog.logEvent("rate_us", score.toString()) }
    }

    /** After a finished download: the rating prompt, once, unless the app was rated already. */
    fun autoShowRateCheck() {
        val config = AppPreferences.cfgApp
        config.setDownloadSucceed(true)
        if (config.mRated || config.mRateAutoShowTimes > 0) return
        config.mRateAutoShowTimes = config.mRateAutoShowTimes + 1
        autoShowRate(currentActivity())
    }

    /** Shows the app in the chosen language from now on. */
    fun onAppearLanguage(lang: String) {
        if (lang.isBlank()) return
        val locale = Locale.forLanguageTag(lang)
        Locale.setDefault(locale)
        val resources = AppPreferences.app.resources
        val configuration = Configuration(resources.configuration).apply { setLocale(locale) }
        @Suppress("DEPRECATION")
        resources.updateConfiguration(configuration, resources.displayMetrics)
        currentActivity()?.recreate()
    }

    /** Keeps the screen out of screenshots and the recent-apps preview while the app lock is on. */
    fun setSecureFlag() {
        currentActivity()?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    fun onAppStart() {
        browserInFront = true
        flushPendingUrl()
    }

    fun onAppStop(activity: Activity) {
        if (activity === currentActivity()) browserInFront = false
    }

    fun onAppDestroy(activity: Activity) {
        if (activity === currentActivity()) release()
    }

    /** Stops the checks of found media that are still running for the page being left. */
    fun pauseDownloads() = VideoSpider.clearPending()

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        logger.logInfo { "onActivityResult $requestCode $resultCode ${activity.javaClass.simpleName}" }
    }

    fun release() {
        listener = null
        parserViewProvider = null
        homeFragmentProvider = null
        ParserController.parserStatusViewProvider = { null }
    }
}
