/*
 * Coordinates a WebView-based page parser as a singleton: it tracks the current page URL, turns
 * parse success or failure into status-view updates and a result callback, and logs analytics
 * events. The WebView and status view are fetched through provider lambdas on each use, so most
 * actions quietly do nothing while a provider returns null. Page changes go through
 * onPageUrlChange, which updates currentUrl and clears stale results. onParseSucceed and
 * onParseError read that URL, so it has to be set before they run. Two IntervalGate tasks, fired
 * from onUrlLoaded and startDownload, handle ad processing and progress reporting.
 */
package ui.result

import ads3.ApiMgr
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.CookieManager
import android.webkit.WebView
import app.config.AppPreferences
import app.delegate.DownloaderDelegate
import app.delegate.currentUrl
import app.util.AppLog
import app.util.IntervalGate
import app.util.PrefixedLogger
import app.util.getHost
import app.util.isNotUrl
import app.util.isUrl
import com.lanmetec.downloader.R
import com.lanmetec.downloader.parser.JsInterface
import com.lanmetec.downloader.parser.ParserStatusView
import org.json.JSONObject

object ParserController {
    private var coreLogger: PrefixedLogger = PrefixedLogger("Core")
    var ajaxLogger: PrefixedLogger = PrefixedLogger("ajax")
    private var jsLogger: PrefixedLogger = PrefixedLogger("js|process")
    /**
     * Both providers return null until the host assigns them.
     */
    var webViewProvider: () -> WebView? = { null }
    var parserStatusViewProvider: () -> ParserStatusView? = { null }
    /**
     * Starts empty and is changed only by onPageUrlChange, which accepts only non-blank URLs.
     */
    private var currentUrl: String = ""
    val STATUS_SUCCEED = 1
	val STATUS_IDLE = 0
    val STATUS_FAILED = -1
    /**
     * Receives the result JSON with true, or the error message with false.
     */
    var parseResultCallback: (String, Boolean) -> Unit = { _, _ -> }

    /**
     * Fired through runIfDue from onUrlLoaded. The blocked check uses view.url, but processAd
     * receives view.currentUrl(), and it is skipped when that value is not a URL.
     */
    private val removeAdTask = IntervalGate(1000, "removeAD").setAction {
        webView()?.let { view ->
            val url = view.currentUrl()
            if (!UrlFilter.isBlocked(view.url) && !url.isNotUrl()) {
                ReparseConfig.processAd(url, view)
            }
        }
    }
    /**
     * Fired only from startDownload when ads are enabled. Progress is read before posting and
     * falls back to 0 without a WebView.
     */
    private val setProcessTask = IntervalGate(2000, "setProcess").setAction {
        val progress = webView()?.progress ?: 0
        runOnParserView { _ ->
            ReparseConfig.reportProgress(progress)
        }
    }

    /**
     * Fades from 0.2 to 1.0 alpha over 250 ms and reverses on each repeat. With 40 repeats it
     * plays 41 passes, about 10.25 s of blinking.
     */
    val blinkAnimation = AlphaAnimation(0.2f, 1.0f).apply {
        duration = 250
        fillAfter = false
        repeatCount = 40
        repeatMode = Animation.REVERSE
    }
    /**
     * Any earlier blink is cancelled first, so only STATUS_IDLE leaves the indicator blinking.
     * Unknown codes fall through to the same background as success.
     */
    private val onStatusChange: (Int) -> Unit = { status ->
        parserStatusViewProvider?.invoke()?.let { view ->
            blinkAnimation.cancel()
            val bckResId = when (status) {
                STATUS_FAILED -> R.drawable.b
                STATUS_SUCCEED -> R.color.h
                STATUS_IDLE -> {
                    view.mParserStatus?.startAnimation(blinkAnimation)
                    R.drawable.a
                }
                else -> R.color.h
            }
            view.mParserStatus?.setBackgroundResource(bckResId)
        }
    }

    fun webView(): WebView? = webViewProvider?.invoke()
    fun isHomepage(): Boolean = webView()?.url == "file:///android_asset/homepage.html"

    /**
     * Posts the block to the WebView's message queue, so it runs later on that view's thread. It
     * is dropped silently when there is no WebView, and with a warning when there is no status
     * view.
     */
    fun runOnParserView(runable: (ParserStatusView) -> Unit) {
        webView()?.let { view ->
            parserStatusViewProvider?.invoke()?.let {
                view.post {
                    runable(it)
                }
            } ?: jsLogger.logWarn { "parserView = null" }
        }
    }

    fun addJsInterface(webView: WebView) {
        jsLogger.logInfo { "addJsInterface ua=${webView.settings?.userAgentString} " }
        // Page scripts reach JsInterface through the global name "AndroidWebView".
        webView.addJavascriptInterface(JsInterface(), "AndroidWebView")
    }

    /**
     * The script comes from AppPreferences.cfgMonkey. The status is reset to idle even when
     * webView is null.
     */
    fun addAjaxListener(webView: WebView?) {
        webView?.let { view ->
            val js = AppPreferences.cfgMonkey.buildJs()
            ajaxLogger.logInfo { "addAjaxListener $js" }
            view.evaluateJavascript(js) { s ->
                onAddAjaxResult(s)
            }
        }
        notifyStatusChange(STATUS_IDLE)
    }

    private fun onAddAjaxResult(s: String?) {}

    fun notifyStatusChange(status: Int) {
        ajaxLogger.logInfo { "onParserStatusCahnge $status" }
        onStatusChange.invoke(status)
    }

    fun getCookie2(url: String): String {
        return CookieManager.getInstance().getCookie(url) ?: ""
    }

    /**
     * Syncs currentUrl from the WebView before using it. If it still is not a URL, the result is
     * dropped and the status stays as it was.
     */
    fun onParseSucceed(result: String) {
        runOnParserView { parserView ->
            webView()?.let { view ->
                onPageUrlChange(view.currentUrl())
            }

            ajaxLogger.logInfo { "onSucceed onPageUrlChange $currentUrl" }

            if (currentUrl.isUrl()) {
                reportParseSucceed(currentUrl, result)
                parserView.parseJsonResult(result, currentUrl)
                parseResultCallback.invoke(result, true)
                notifyStatusChange(STATUS_SUCCEED)
            }
        }
    }

    /**
     * The error is reported against whatever currentUrl holds, which may be empty. Nothing happens
     * when either view is missing.
     */
    fun onParseError(msg: String) {
        runOnParserView {
            reportParseFail(currentUrl, msg)
            parseResultCallback.invoke(msg, false)
            notifyStatusChange(STATUS_FAILED)
        }
    }

    fun startDownload(pageUrl: String, resUrl: String) {
        if (ReparseConfig.isAdEnabled()) {
            setProcessTask.runIfDue()
        }
        VideoSpider.verifyVideo(pageUrl, resUrl, "")
    }

    /**
     * Only strings that pass isUrl are reported. The analytics map stores a null result as "",
     * while ApiMgr receives the raw value.
     */
    fun reportParseFail(url: String?, result: String?) {
        url?.let {
            if (it.isUrl()) {
                coreLogger.logEventMap(
                    "ParseFail",
                    mapOf(
                        Pair("host", it.getHost()),
                        Pair("url", it),
                        Pair("result", result ?: "")
                    )
                )
                ApiMgr.addParseEvent(url, result)
            }
        }
    }

    fun reportParseSucceed(url: String?, result: String?) {
        url?.let {
            if (it.isUrl()) {
                coreLogger.logEventMap(
                    "ParseSucceed",
                    mapOf(
                        Pair("host", it.getHost()),
                        Pair("url", it),
                        Pair("result", result ?: "")
                    )
                )
                // The server-side event records the fixed text "succeed" instead of the result
                // body.
                ApiMgr.addParseEvent(url, "succeed")
            }
        }
    }

    /**
     * Stops the current load, then forces a reload from inside the page.
     */
    fun reloadPage() {
        webView()?.let { view ->
            view.stopLoading()
            view.currentUrl()
            view.evaluateJavascript("javascript:window.location.reload(true)") { s ->
                onReloadResult(s)
            }
        }
    }

    private fun onReloadResult(s: String?) {}

    fun redirectPage(webView: WebView?, redirct: String) {
        webView?.let { view ->

            val script = "javascript:window.location.replace(${JSONObject.quote(redirct)})"
            view.evaluateJavascript(script) { s ->
                onRedirectResult(s)
            }
            ajaxLogger.logInfo { "parse web exe js redirct = $redirct" }
            // Three seconds later the page is reloaded, whatever it is by then.
            view.postDelayed({
                reloadPageAfterDelay(view)
            }, 3000)
        }
    }

    private fun reloadPageAfterDelay(view: WebView) {
        val script2 = "javascript:window.location.reload(true)"
        view.evaluateJavascript(script2) { s ->
            onReloadScriptResult(s)
        }
    }

    private fun onReloadScriptResult(s: String?) {}

    private fun onRedirectResult(s: String?) {}

    /**
     * Runs only when both URLs are non-null.
     */
    fun onUrlLoaded(pageUrl: String?, resUrl: String?) {
        pageUrl?.let { page ->
            resUrl?.let {
                ParserController.startDownload(page, it)
                removeAdTask.runIfDue()
            }
        }
    }

    fun getCurrentUrl(): String = currentUrl

    fun getLastUrl(): String {
        return currentUrl
    }

    fun onPageUrlChange(url: String?) {
        val next = url ?: ""
        if (currentUrl != next && !next.isBlank() && !next.isNotUrl()) {
            reportParseUrl(next)
            val isSamePage = (next.startsWith(currentUrl)) && !currentUrl.isBlank()

            // getLastUrl still returns the old value here, because the assignment comes after this
            // line.
            AppLog.logInfo { "onPageUrlChange from ${getLastUrl()} to $next , is same page = $isSamePage" }
            currentUrl = next

            if (!isSamePage) {
                clearParser()
            } else {
                AppLog.logInfo({ "onPageUrlChange is same page" })
            }
            runOnParserView {
                // Blocked pages get a recommend handler that resets parser state. Other pages
                // refresh the navigation buttons.
                if (UrlFilter.isBlocked(next)) {
                    it.setOnRecommendClick {
                        DownloaderDelegate.resetParserState()
                    }
                } else {
                    it.updateNavButtons(webView())
                }
            }
        }
    }

    fun clearParser() {
        // Resets the holder of shown results and drops VideoSpider's pending work.
        parserStatusViewProvider?.invoke()?.mResultHolder?.reset("clearForce")
        VideoSpider.clearPending()
    }

    /**
     * Only logs analytics. Unlike the parse reports, nothing is sent to ApiMgr.
     */
    fun reportParseUrl(url: String?) {
        url?.let {
            if (it.isUrl()) {
                coreLogger.logEventMap(
                    "ParseUrl", mapOf(
                        Pair("host", it.getHost()),
                        Pair("url", it)
                    )
                )
            }
        }
    }

    /**
     * A null dir is logged as "". Non-URL strings are ignored.
     */
    fun reportDownloadAdd(url: String?, dir: String?) {
        url?.let {
            if (it.isUrl()) {
                coreLogger.logEventMap(
                    "DownloadAdd",
                    mapOf(
                        Pair("host", it.getHost()),
                        Pair("url", it),
                        Pair("dir", dir ?: "")
                    )
                )
            }
        }
    }

    /**
     * Same filtering and fields as reportDownloadAdd, under the completion event name.
     */
    fun reportDownloadComplete(url: String?, dir: String?) {
        url?.let {
            if (it.isUrl()) {
                coreLogger.logEventMap(
                    "DownloadComplete",
                    mapOf(
                        Pair("host", it.getHost()),
                        Pair("url", it),
                        Pair("dir", dir ?: "")
                    )
                )
            }
        }
    }

}
