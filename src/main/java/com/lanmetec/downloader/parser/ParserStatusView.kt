/*
 * Hosts a parser result panel and the browser toolbar around it: back, forward, retry and bookmark
 * buttons, a download counter and an optional debug log. initViews must run first, because it
 * inflates the layout and fills the nullable view fields that the other methods read. Parser
 * output comes in through parseJsonResult, as a JSON list of links, or through handleVideoResult,
 * as a single sniffed link. Each one becomes an entry in the lazily created ResultPanel, and
 * applyChanges is called after adding. User actions are passed out through the replaceable
 * callback properties.
 */
package com.lanmetec.downloader.parser

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.config.AppPreferences
import app.delegate.DownloaderDelegate
import app.delegate.validFileName
import app.util.AppInfoHelper
import app.util.DisplayUtils
import app.util.JsonUtils
import app.util.PrefixedLogger
import app.util.isUrl
import app.util.truncate
import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity
import app.crypto.Cipher
import downloader.task.FileDownloadTaskMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import ui.result.FileNaming
import ui.result.ParserController
import ui.result.ResultPanel

open class ParserStatusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    open var mContainResult: ViewGroup? = null
    open var mDebugText: TextView? = null
    open var mContainAds: ViewGroup? = null
    open var mLeft: ImageView? = null
    open var mRight: ImageView? = null
    open var mRefresh: ImageView? = null
    open var mFavButton: ImageView? = null
    open var mParserStatus: View? = null
    /**
     * Maps view ids to views already found, so repeated lookups skip findViewById; entries are
     * never removed.
     */
    private val viewCache = mutableMapOf<Int, View>()

    open var mL = PrefixedLogger("ParserStatusView")

    /**
     * Created on first access and bound to this view, so it must not be touched before the layout
     * it needs is in place.
     */
    open val mResultHolder: ResultPanel by lazy {
        ResultPanel().also { it.bindView(this@ParserStatusView) }
    }

    /**
     * Holds the text of the last appendDebugLog call; each call replaces it rather than adding to
     * it.
     */
    var mLogInfo = ""

    /**
     * The callbacks below default to lambdas that do nothing, so calling them before a caller
     * assigns one has no effect.
     */
    open var onHomeVisibleChange: (Boolean) -> Unit = {
        // default value is empty lambda
    }
    open var onRetryClick: () -> Unit = {
        // default value is empty lambda
    }
    open var onForceParse: () -> Unit = {
        // default value is empty lambda
    }
    /**
     * Receives six string arguments; no shown code in this view invokes it.
     */
    open var onVideoResClick: (String, String, String, String, String, String) -> Unit = { _, _, _, _, _, _ ->
        // default value is empty lambda
    }

    open fun updateDownloadCount() {
        // Reads the size of the downloading list off the main thread, then switches to Main to
        // touch the views.
        GlobalScope.launch {
            val index = FileDownloadTaskMgr.downloadingFiles.size
            withContext(Dispatchers.Main) {
                mL.logInfo { "updateDownloadCount $index" }
                val downloadCountTv = findViewCached(R.id.d) as TextView
                downloadCountTv.text = "$index"
                // A count of zero hides the badge; any positive count shows the number.
                downloadCountTv.visibility = if (index > 0) VISIBLE else GONE
            }
        }
    }

    open fun animateFade(view: View, show: Boolean) {
        // Showing sets the view VISIBLE when the animation starts and animates alpha to 1 over 250
        // ms; hiding animates to 0 and sets GONE only when it ends.
        val alpha = if (show) 1.0f else 0.0f
        // 避免动画打架,已经是目标状态就不管了
        if (show && view.visibility == VISIBLE) {
            return
        }
        if (!show && view.visibility == GONE) {
            return
        }
        // setListener replaces any earlier listener on this view's animator, so only the latest
        // fade's callbacks run.
        view.animate().alpha(alpha).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!show) {
                    view.visibility = GONE
                }
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                if (show) {
                    view.visibility = VISIBLE
                }
            }
        }).setDuration(250)
    }


    open fun fadeSelf(show: Boolean) {
        animateFade(this, show)
    }

    open fun setContainerVisible(visible: Boolean) {
        val container = findViewCached(R.id.x) as ConstraintLayout?
        container?.visibility = if (visible) VISIBLE else GONE
    }


    private fun findViewCached(id: Int): View? {
        // Only successful lookups are cached, so an id that is missing from the layout is searched
        // again on every call.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    open fun getStatusColor(enabled: Boolean): Int {
        return if (enabled) R.color.b else R.color.e
    }

    open fun setOnRecommendClick(onRecommendClick: () -> Unit) {
        mResultHolder.showUnsupported(onRecommendClick)
    }

    /**
     * Only the visible case does any work here (showing the home button and fading in); hiding is
     * left to the callback's owner.
     */
    open fun notifyHomeVisible(visible: Boolean) {
        if (visible) {
            (DownloaderDelegate.getHomeFragmentProvider()?.invoke())?.showBtnHide()
        }
        onHomeVisibleChange(visible)
        if (visible) {
            fadeSelf(visible)
        }
    }

    open fun initViews() {
        // The layout is inflated without a parent and then added as the single child of this
        // FrameLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.B, null)
        addView(view)
        mContainResult = view.findViewById<ViewGroup>(R.id.y)
        mContainAds = view.findViewById<ViewGroup>(R.id.u)
        mLeft = view.findViewById<ImageView>(R.id.j)
        mRight = view.findViewById<ImageView>(R.id.q)
        mRefresh = view.findViewById<ImageView>(R.id.p)

        // 给重试按钮设置图标
        mRefresh?.setImageDrawable(DisplayUtils.getTintedDrawable(R.drawable.I, R.color.b))

        mParserStatus = view.findViewById<View>(R.id.Y)
        mFavButton = view.findViewById<ImageView>(R.id.h)
        // The initial bookmark tint depends on whether the controller's current URL is already
        // bookmarked.
        val c = if (DownloaderDelegate.isBookMark(ParserController.getCurrentUrl())) {
            R.color.b
        } else {
            R.color.d
        }
        // 如果默认就有就更新状态
        mFavButton?.let {
            it.setOnClickListener {
                DownloaderDelegate.addBookMark("", "")
                // The button is disabled for 600 ms after a tap, so quick repeated taps are
                // ignored.
                it.isEnabled = false
                it.postDelayed({
                    it.isEnabled = true
                }, 600)
            }
            it.setImageDrawable(DisplayUtils.getTintedDrawable(R.drawable.v, c))
        }

        // 设置重试和强制重试
        mRefresh?.setOnClickListener {
            onRetryClick()
        }
        // A long press asks for a forced parse instead of a normal retry; returning true consumes
        // the event so no click follows.
        mRefresh?.setOnLongClickListener {
            onForceParse()
            true
        }
    }

    open fun shouldShowStatus(): Boolean {
        return true
    }

    @SuppressLint("SetTextI18n")
    open fun parseJsonResult(
        json: String,
        inPageUrl: String,
    ): Int {
        // The page and the raw JSON are logged before parsing, so the debug text is there even
        // when parsing fails.
        appendDebugLog("site=$inPageUrl\n\nresult=$json")
        var size = 0
        try {
            // Expects {"title", "image", "urls": [[url, size, ext], ...]}; a missing title becomes
            // "unknown" and a missing image becomes empty.
            val jObj: JSONObject = JsonUtils.parseJsonObject(json)

            val jUrls = jObj.optJSONArray("urls") ?: JSONArray()

            if (jUrls.length() == 0) {
                mL.logWarn { "urls is empty $json" }
                return 0
            }

            // The return value is the length of urls, counted before the loop, so it stays the
            // same even if an entry is skipped or parsing stops with an exception.
            size = jUrls.length()
            val title = jObj.optString("title", "unknown")
            val imgUrl = jObj.optString("image", "")
            for (i in 0 until jUrls.length()) {
                // An entry that is not an array, or has fewer than three items, throws here or on
                // the get calls below, and control goes to the catch block.
                val urlInfo = jUrls.optJSONArray(i)
                mL.logInfo { "onMonkeySucceed urlInfo ${urlInfo.length()}" }
                // 注意kt里面数组这么写
                var dataUrl = urlInfo.get(0)?.toString() ?: ""
                val fileSize = urlInfo.get(1)?.toString() ?: ""
                val fileExt = urlInfo.get(2)?.toString() ?: ""
                if (dataUrl.startsWith("//")) {
                    if (inPageUrl.startsWith("https:", true)) {
                        dataUrl = "https:$dataUrl"
                    }
                    if (inPageUrl.startsWith("http:", true)) {
                        dataUrl = "http:$dataUrl"
                    }
                }
                // Only a lone link is offered to handleTiktokVideo; if that method starts a
                // download, no result entry is added.
                if (jUrls.length() == 1) {
                    if (handleTiktokVideo(inPageUrl, dataUrl, imgUrl, title)) {
                        break
                    }
                }
                mL.logInfo { "onMonkeySucceed addButton" }
                ResultPanel.DirectResult().also {
                    it.initDirect(title, imgUrl, inPageUrl, dataUrl, fileSize, fileExt)
                    mResultHolder.addResult(it)
                }
            }
            mResultHolder.applyChanges()
        } catch (e: Exception) {
            mL.logWarn { "onMonkeySucceed $e" }
            // The entries read before the broken one are still shown.
            mResultHolder.applyChanges()
            appendDebugLog("site=$inPageUrl\n\nresult=$json\n$e")
        }
        return size
    }


    open fun handleVideoResult(
        inPageUrl: String,
        inUrl: String,
        pageTitle: String,
        length: Long,
        inExt: String,
        sniffer: Boolean,
    ) {
        mResultHolder.traceLogger.logInfo { "onVideoSpiderSucceed len=${length} ${inExt} $inUrl " }
        // Links that fail isUrl are logged and dropped, and nothing is added to the panel.
        if (!inUrl.isUrl()) {
            mResultHolder.traceLogger.logInfo { "onVideoSpiderSucceed url is not valid" }
            return
        }
        mResultHolder.addResult(ResultPanel.SnifferResult().also {
            it.initSniffer(inPageUrl, inUrl, length, inExt)
            // A blank page title falls back to a name derived from the result's url through
            // Cipher.shared.encode.
            it.name = if (pageTitle.isNotBlank()) pageTitle.validFileName() else Cipher.shared.encode(it.url)
        }, sniffer)
        mResultHolder.applyChanges()
    }

    @SuppressLint("SetTextI18n")
    open fun appendDebugLog(log: String) {
        // The user agent is always appended; the rest below applies only in debug mode.
        this.mLogInfo = "$log\n\nua=${AppPreferences.getCfgApp().userAgent}";
        // 已经打开调试模式才要
        if (AppPreferences.isDebug) {
            // Debug mode puts the truncated monkey script before the log.
            this.mLogInfo = "code=${
                AppPreferences.getCfgMonkey().buildJs().truncate()
            }\n${mLogInfo}"
            mDebugText?.let {
                it.visibility = VISIBLE
                it.text = "${mLogInfo}\n\nclick me to copy"
                // Tapping the debug text copies the log plus device info to the clipboard and then
                // hides the text.
                it.setOnClickListener {
                    AppInfoHelper.copyToClipboard(it.context, "${mLogInfo}\n\n${AppPreferences.getDeviceInfo()}")
                    it.visibility = GONE
                }
            }
            mL.logInfo { "SpMonkey onMonkeySucceed $log" }
        }
    }


    open fun handleTiktokVideo(pageUrl: String, resUrl: String, image: String, title :String) : Boolean {
        // 检查是否为特殊网站,是就直接下载
        if (pageUrl.contains("tiktok", true)) {
            DownloaderDelegate.showDownload(
                FileEntity(
                    title,
                    resUrl,
                    image,
                    pageUrl,
                    AppPreferences.getCfgApp().getDownloadDir(),
                    "${FileNaming.baseName(resUrl)}.mp4"
                )
            )
            return true
        }
        return false
    }

    open fun updateNavButtons(webView: WebView?) {
        // The bookmark tint is refreshed only when a WebView is given.
        webView?.let { view ->
            val c =
                if (DownloaderDelegate.isBookMark(ParserController.getCurrentUrl())) {
                    R.color.b
                } else {
                    R.color.e
                }
            mFavButton?.setImageDrawable(DisplayUtils.getTintedDrawable(R.drawable.v, c))
        }
        // With no WebView, both directions count as unavailable, and their buttons are disabled
        // and tinted with the disabled colour.
        val canGoBack = webView?.canGoBack() ?: false
        val canGoForward = webView?.canGoForward() ?: false
        mLeft?.let {
            it.isEnabled = canGoBack
            it.setImageDrawable(DisplayUtils.getTintedDrawable(R.drawable.C, getStatusColor(canGoBack)))
            // Each click disables the button for 500 ms and then restores the enabled state
            // captured when this listener was set, not the WebView's current state.
            it.setOnClickListener { _ ->
                it.isEnabled = false
                it.postDelayed({ it.isEnabled = canGoBack }, 500)
                // History is checked again at click time, and loading is stopped before navigating
                // so the pending page does not keep loading.
                if (webView?.canGoBack() == true) {
                    webView.stopLoading()
                    webView.goBack()
                }
            }
        }
        mRight?.let {
            it.isEnabled = canGoForward
            it.setImageDrawable(DisplayUtils.getTintedDrawable(R.drawable.J, getStatusColor(canGoForward)))
            it.setOnClickListener { _ ->
                it.isEnabled = false
                it.postDelayed({ it.isEnabled = canGoForward }, 500)
                if (webView?.canGoForward() == true) {
                    webView.stopLoading()
                    webView.goForward()
                }
            }
        }
    }
}
