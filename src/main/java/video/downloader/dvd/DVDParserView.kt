/*
 * Inflates a parser layout into itself and presents video links in a ResultPanel, while driving
 * back, forward, refresh and bookmark buttons that live in the hosting activity. Results arrive
 * through parseJsonResult, which reads a JSON list of links, and handleVideoResult, which takes
 * one sniffed URL; both add entries to mResultHolder and then call applyChanges.
 * initViews(activity) must run first so the button and container fields are set, and
 * updateNavButtons must be called again with the current WebView whenever page state changes. The
 * retry, force-parse and video callbacks do nothing until the owner assigns them.
 */
package video.downloader.dvd

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import ads.AdManager
import ads.runThenFreezeCounted
import ads2.AdController
import ads2.ServiceProviders
import app.ads.AdConfig
import app.config.AppPreferences
import app.crypto.Cipher
import app.delegate.DownloaderDelegate
import app.delegate.validFileName
import app.navigation.HomePageHolder
import app.navigation.NaviMgr
import app.util.AppInfoHelper
import app.util.DisplayUtils
import app.util.JsonUtils
import app.util.PrefixedLogger
import app.util.truncate
import app.util.isUrl
import com.lanmetec.downloader.parser.ParserStatusView
import com.lanmetec.downloader.room.FileEntity
import downloader.task.FileDownloadTaskMgr
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import ui.result.ParserController
import ui.result.FileNaming
import ui.result.ResultPanel

class DVDParserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : ParserStatusView(context, attrs, defStyle) {

    override var mL = PrefixedLogger("DVDParserView")

    /**
     * The ad controller is resolved only when ad is first read, not when the view is built.
     */
    private val adLazy = ServiceProviders.getManagerLazy()
    val ad: AdController get() = adLazy.value

    // Resource Holder
    override val mResultHolder: ResultPanel by lazy { ResultPanel().apply { bindView(this@DVDParserView) } }
    override var mRefresh: ImageView? = null
    override var mFavButton: ImageView? = null

    override var mParserStatus: View? = null
    override var mContainResult: ViewGroup? = null

    override var mDebugText: TextView? = null
    var mContainerNavigation: ViewGroup? = null
    override var mContainAds: ViewGroup? = null

    override var mLeft: ImageView? = null  // back
    override var mRight: ImageView? = null // forward
    var mHome: ImageView? = null // home

    /**
     * findViewCached is the only code that fills this map; a lookup that finds nothing stores
     * nothing, so a missing id is searched for again on every call.
     */
    private val viewCache:MutableMap<Int, View> = LinkedHashMap()

    /**
     * The no-argument version does nothing; setup needs the activity, because the navigation views
     * are found there rather than in this view's layout.
     */
    override fun initViews() {}
    fun initViews(activity: Activity) {
        // A non-null result container means the layout was already inflated, so the call returns
        // before a second copy is added.
        if (mContainResult != null) return
        mL.logInfo { "init" }
        LayoutInflater.from(context).inflate(R.layout.c, null).also { view ->
            addView(view)
            // container
            mContainResult = view.findViewById(R.id.r)
            mContainAds = view.findViewById(R.id.n)
            mContainerNavigation = activity.findViewById(R.id.o)

            mLeft = activity.findViewById(R.id.i)
            mRight = activity.findViewById(R.id.l)
            mRefresh = activity.findViewById<ImageView>(R.id.k)?.apply {
                setImageDrawable(DisplayUtils.getDrawable(R.drawable.k, R.color.a))
            }
            mParserStatus = view.findViewById(R.id.A)
            // A tap calls onRetryClick, and a long press calls onForceParse; the long-press
            // listener returns true so the press is consumed there.
            mRefresh?.setOnClickListener {
                mL.logInfo { "onRetryClick" }
                onRetryClick()
            }
            mRefresh?.setOnLongClickListener {
                onForceParse()
                true
            }
        }
    }

    /**
     * The copied text is the current debug log followed by the app tag, and the debug view is
     * hidden afterwards.
     */
    private fun onCopyClick(tv: TextView, v: View) {
        AppInfoHelper.copyToClipboard(
                tv.context,
                mLogInfo + "\n\n" + AppPreferences.getTag()
        )
        tv.visibility = View.GONE
    }

    /**
     * Called with an enabled flag by updateNavButtons: true gives R.color.a and false gives
     * R.color.c.
     */
    override fun getStatusColor(isDark: Boolean): Int {
        return if (isDark) R.color.a else R.color.c
    }

    /**
     * shouldShowStatus returns the negation of this, so with the default the status is shown.
     */
    var viewBrowser: () -> Boolean = { false }

    /**
     * The icon colour reflects whether the current URL was bookmarked when this runs;
     * updateNavButtons recolours it later.
     */
    fun setupFavButton(favButton: ImageView) {
        mFavButton = favButton
        val color = if (DownloaderDelegate.isBookMark(ParserController.getCurrentUrl())) R.color.a else R.color.b
        mFavButton?.apply {
            setOnClickListener {
                DownloaderDelegate.addBookMark("", "")
                isEnabled = false
                // The button stays disabled for 600 ms so a quick second tap does not repeat the
                // bookmark call.
                postDelayed({ isEnabled = true }, 600L)
            }
            setImageDrawable(DisplayUtils.getDrawable(R.drawable.g, color))
        }
    }

    open fun showBanner() {
        // takeIf yields null when web-view ads are disabled, and the chain also stops if
        // mContainAds is null, so no banner is requested in either case.
        runThenFreezeCounted("showBanner", 3L) { _: Int ->
            takeIf { AdConfig.isWebViewAdEnabled() }
                ?.mContainAds
                ?.let { params -> AdManager.showBanner("parser",  params)  }
        }
    }

    // fades the view in or out, switching its visibility around the animation
    fun animateVisible(view: View, isShow: Boolean) {
        val alpha = if (isShow) 1.0f else 0.0f
        // Skipping a view that is already in the target state keeps repeated calls from restarting
        // the fade.
        if (isShow && view.visibility == View.VISIBLE) return
        if (!isShow && view.visibility == View.GONE) return
        view.animate().alpha(alpha).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Hiding sets GONE only at the end, so the fade is visible; showing sets VISIBLE
                // at the start so the view can fade in.
                if (!isShow) view.visibility = View.GONE
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                if (isShow) view.visibility = View.VISIBLE
            }
        }).setDuration(250L)
    }

    override fun setContainerVisible(isShow: Boolean) {
        animateVisible(this, isShow)
    }
    override fun notifyHomeVisible(isShow: Boolean) {}
    fun setLoadingVisible(isShow: Boolean) {}
    fun findViewCached(id: Int): View? {
        // Only successful lookups are cached, and later calls return that stored view without
        // searching the hierarchy again.
        return viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }
    }

    override var onHomeVisibleChange: (Boolean) -> Unit = {}
    override fun setOnRecommendClick(onRecommendClick: () -> Unit) {
        mResultHolder.showUnsupported(onRecommendClick)
    }

    override var onRetryClick: () -> Unit = {}
    override var onForceParse: () -> Unit = {}
    override var onVideoResClick: (String, String, String, String, String, String) -> Unit = { _, _, _, _, _, _, -> }

    override fun updateDownloadCount() {
        // The download count and home-page state are read in a background coroutine, and the title
        // is updated on the main thread.
        GlobalScope.launch {
            val count = FileDownloadTaskMgr.downloadingFiles.size
            val isHomeVisible = HomePageHolder.isShown()
            withContext(Dispatchers.Main) {
                mL.logInfo { "updateDownloadCount $count" }
                NaviMgr.titleUpdater.invoke(count.toString(), isHomeVisible)
            }
        }
    }

    override fun updateNavButtons(view: WebView?) {
        // update parser status visibility
        mParserStatus?.visibility = if (!HomePageHolder.isShown()) View.VISIBLE else View.GONE
        val offHomePage = !HomePageHolder.isShown()
        mFavButton?.apply {
            isEnabled = offHomePage
            // A disabled bookmark button is dimmed to 0.2 alpha.
            alpha = if (isEnabled) 1.0f else 0.2f
        }
        mRefresh?.apply {
            isEnabled = offHomePage
        }
        if (HomePageHolder.isShown()) mResultHolder.reset("on homepage show")
        // update fav button's color
        view?.run {
            val urlExists = DownloaderDelegate.isBookMark(
                ParserController.getCurrentUrl()
            )
            val color = if (urlExists) R.color.a else R.color.c
            mL.logInfo { "updateActionStatus faved = $urlExists ${color} ${ParserController.getCurrentUrl()}" }
            mFavButton?.setImageDrawable(DisplayUtils.getDrawable(R.drawable.g, color))
        }

        // update back and forward button's color
        val goBackAble = view?.canGoBack() ?: false
        val goForwardAble = view?.canGoForward() ?: false

        mLeft?.also { iconLeft ->
            iconLeft.isEnabled = goBackAble
            // Listeners are replaced on each call so they act on the WebView passed most recently.
            iconLeft.setImageDrawable(DisplayUtils.getDrawable(R.drawable.j, getStatusColor(goBackAble)))
            iconLeft.setOnClickListener {
                iconLeft.isEnabled = false
                // After 500 ms the button returns to goBackAble as captured when updateNavButtons
                // ran, not as the WebView reports at that moment.
                iconLeft.postDelayed({ iconLeft.isEnabled = goBackAble }, 500L)
                if (view != null && view.canGoBack()) {
                    view.stopLoading()
                    view.goBack()
                }
            }
        }

        // The refresh icon's colour follows the enabled flag set earlier in this method.
        mRefresh?.also { iconRefresh ->
            iconRefresh.setImageDrawable(DisplayUtils.getDrawable(R.drawable.k, getStatusColor(iconRefresh.isEnabled)))
        }

        mRight?.also { iconRight ->
            iconRight.isEnabled = goForwardAble
            iconRight.setImageDrawable(DisplayUtils.getDrawable(R.drawable.l, getStatusColor(iconRight.isEnabled)))
            iconRight.setOnClickListener {
                iconRight.isEnabled = false
                iconRight.postDelayed({ iconRight.isEnabled = goForwardAble }, 500L)
                if (view != null && view.canGoForward()) {
                    view.stopLoading()
                    view.goForward()
                }
            }
        }

    }

    @SuppressLint("SetTextI18n")
    override fun parseJsonResult(json: String, inPageUrl: String): Int {
        // The expected JSON has "urls" as an array of entries, plus "image" and "title" strings;
        // the returned count is the number of entries even if reading fails partway.
        var count = 0
        appendDebugLog("site=$inPageUrl\n\nresult=$json")
        try {
            val resultJson = JsonUtils.parseJsonObject(json)
            val urls = resultJson.optJSONArray("urls") ?: JSONArray()
            if (urls.length() == 0) {
                mL.logWarn { "urls is empty $json" }
                return 0
            }
            count = urls.length()

            val imageUrl = resultJson.optString("image", "")
            val pageTitle = resultJson.optString("title", "unknown")
            for (i in 0 until urls.length()) {
                // Each entry is read as [videoUrl, wh, hint]. A missing entry or index throws and
                // lands in the catch below, which shows the entries added before it.
                val infoArray = urls.optJSONArray(i)
                mL.logInfo { "onMonkeySucceed urlInfo ${infoArray.length()}" }
                var videoUrl = infoArray.get(0)?.toString() ?: ""
                videoUrl = if(videoUrl.startsWith("//")) {
                    if (inPageUrl.startsWith("https:", true)) {
                        "https:$videoUrl"
                    } else if (inPageUrl.startsWith("http:", true)) {
                        "http:$videoUrl"
                    } else videoUrl
                } else videoUrl

                val wh = infoArray.get(1)?.toString() ?: ""
                val hint = infoArray.get(2)?.toString() ?: ""
                // True only when there is exactly one entry; if that entry is handled as a TikTok
                // download the loop ends without adding a result, and the method still returns 1.
                val isLast = urls.length() == 1
                if (isLast) {
                    val handled = handleTiktokVideo(inPageUrl, videoUrl, imageUrl, pageTitle)
                    if (handled) break
                }
                mL.logInfo { "onMonkeySucceed addButton" }
                mResultHolder.addResult(ResultPanel.DirectResult().apply {
                    initDirect(pageTitle, imageUrl, inPageUrl, videoUrl, wh, hint)
                })
            }
            mResultHolder.applyChanges()
        } catch (e: Exception) {
            mL.logWarn { "onMonkeySucceed $e" }
            // The entries read before the broken one are still shown.
            mResultHolder.applyChanges()
            // appendDebugLog replaces the log, so the text written at the start of this method is
            // replaced by a version that ends with the exception.
            appendDebugLog("site=$inPageUrl\n\nresult=$json\n$e")
        }
        return count
    }
    override fun shouldShowStatus(): Boolean {
        return !viewBrowser()
    }

    override fun handleVideoResult(inPageUrl: String, inUrl: String, pageTitle: String, contentLength: Long, inExt: String, stallInSniffer: Boolean) {
        // The banner request runs before the URL is checked, so it is made even when the URL is
        // rejected.
        showBanner()
        mResultHolder.traceLogger.logInfo { "onVideoSpiderSucceed len=$contentLength $inExt $inUrl " }
        if (inUrl.isUrl()) {
            val spiderResult = ResultPanel.SnifferResult()
            spiderResult.initSniffer(inPageUrl, inUrl, contentLength, inExt)
            // A blank page title falls back to the URL encoded with Cipher.shared; otherwise the
            // title is turned into a valid file name.
            spiderResult.name = if (pageTitle.isBlank()) Cipher.shared.encode(spiderResult.url) else pageTitle.validFileName()
            mResultHolder.addResult(spiderResult, stallInSniffer)
            mResultHolder.applyChanges()
        } else {
            mResultHolder.traceLogger.logInfo { "onVideoSpiderSucceed url is not valid" }
        }
    }


    @SuppressLint("SetTextI18n")
    override fun appendDebugLog(log: String) {
        // The log is replaced, not extended: each call keeps only the new text and the user agent.
        mLogInfo = log + "\n\nua=" + AppPreferences.getCfgApp().userAgent
        if (AppPreferences.isDebug) {
            // In debug mode, the truncated script from the Monkey config is put first, and the
            // full log is shown in a tappable text view that copies it.
            mLogInfo = "code=" + AppPreferences.getCfgMonkey().buildJs().truncate() + "\n" + mLogInfo
            mDebugText?.also { tv ->
                tv.visibility = View.VISIBLE
                tv.text = "$mLogInfo\n\nclick me to copy"
                tv.setOnClickListener { v -> onCopyClick(tv, v) }
            }
            mL.logInfo { "SpMonkey onMonkeySucceed $log" }
        }
    }

    override fun handleTiktokVideo(pageUrl: String, resUrl: String, image: String, title: String): Boolean {
        // The page URL is matched case-insensitively, and a match opens the download directly with
        // the file named after the resource URL's base name plus ".mp4".
        if (pageUrl.contains("tiktok", true)) {
            DownloaderDelegate.showDownload(
                FileEntity(title, resUrl, image, pageUrl, AppPreferences.getCfgApp().getSavePath(),
                    "${FileNaming.baseName(resUrl)}.mp4")
            )
            return true
        }
        return false
    }

}
