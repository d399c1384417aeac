/*
 * Keeps a list of video parse results for the current page and draws each one as a button in a
 * bound ParserStatusView. Callers build a DirectResult or SnifferResult and pass it to addResult,
 * which drops, merges or stores it and sets a refresh flag. applyChanges then redraws the
 * container once: a close icon first, then one button per result, sorted by type. Each button's
 * text, icon, colour and filename come from ParseResult.prepare, which runs again on every redraw.
 * Until bindView is called, every view step returns early.
 */
package ui.result

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.delegate.DownloaderDelegate
import app.exitdialog.VideoDirPicker
import com.lanmetec.downloader.R
import com.lanmetec.downloader.parser.ParserStatusView
import java.util.Locale
import kotlin.math.min
import app.util.AppLog
import app.util.DisplayUtils
import app.util.PrefixedLogger
import app.util.StringUtils
import org.json.JSONObject

class ResultPanel {
    /**
     * Ascending value sets the on-screen order: PAGE (1), then M3U8 (2), then SNIFFER (3).
     */
    enum class ResultType(val value: Int) {
        PAGE(1), M3U8(2), SNIFFER(3)
    }

    open class ParseResult {
        var name = ""
        var cover = ""
        var page = ""
        var url = ""
        var iconRes = 0
            private set
        var colorRes = 0
            private set
        var sizeText = ""
            private set
        var type = ResultType.PAGE


        var fileSize: Long = 0
        var res = ""
        var ext = ""

        var filename = ""
            private set

        override fun toString(): String {
            return "fileSize= $fileSize res=$res ext=$ext type=${this::class.java.simpleName} cover=$cover page=$page url=$url "
        }

        fun toJson(): String {
            return JSONObject().apply {
                put("url", url)
                put("res", res)
                put("ext", ext)
                put("cover", cover)
                put("filename", filename)
            }.toString()
        }
        /**
         * Normalises fields before drawing, and is safe to repeat. ext keeps only its first
         * alphanumeric run, lowercased, so ".MP4?x" becomes "mp4", and a blank ext becomes "mp4".
         * A positive size is shown underlined. If there is no size and ext is "m3u8", the entry
         * shows LIVE and its type becomes M3U8, even when it was SNIFFER. Because sorting happens
         * before prepare, that new type only affects the next redraw's order.
         */
        fun prepare() {
            ext = StringUtils.extractFirstMatch(ext, "([A-Za-z0-9]+)").lowercase(Locale.getDefault())
            if (ext.isBlank()) ext = "mp4"
            // A non-breaking space keeps the blank middle line of the button's three-line HTML.
            sizeText = "&nbsp;"
            if (fileSize > 0) sizeText = "<u>" + VideoDirPicker.getMemoryUtil().formatSize(fileSize) + "</u>"
            else if (ext == "m3u8") {
                sizeText = "LIVE"
                type = ResultType.M3U8
            }
            iconRes = when (type) {
                ResultType.PAGE -> R.drawable.o
                ResultType.M3U8 -> R.drawable.D
                ResultType.SNIFFER -> R.drawable.P
            }
            if (res.isEmpty()) res = "default"
            colorRes = when (type) {
                ResultType.PAGE -> R.color.b
                ResultType.M3U8 -> R.color.f
                ResultType.SNIFFER -> R.color.f
            }
            // For example, an ext of "mp4" and a res of "720p" give the name for the url followed
            // by ".720p.mp4".
            filename = ReparseConfig.fileNameOf(url) + "." + res + "." + ext
        }

    }

    class DirectResult : ParseResult() {
        /**
         * The size comes from VideoSpider's cache. A zero there triggers verifyVideo for this page
         * and url. ext and res are stored raw and are cleaned later by prepare.
         */
        fun initDirect(name: String, cover: String, pageUrl: String, url: String, res: String, ext: String) {
            this.name = name
            this.cover = cover
            this.page = pageUrl
            this.url = url
            fileSize = VideoSpider.getCachedSize(this.url)
            AppLog.logInfo { "ResultTrace|ResultHolder: file size = $fileSize, $url pageUrl=$page" }
            if (fileSize == 0L) {
                VideoSpider.verifyVideo(this.page, this.url, this.name)
                AppLog.logInfo { "ResultTrace|ResultHolder: file size regain $url" }
            }

            this.ext = ext
            this.res = res
        }
    }

    class SnifferResult : ParseResult() {
        /**
         * Name and cover stay empty, so the click callback gets empty strings for them.
         */
        fun initSniffer(pageUrl: String, url: String, size: Long, ext: String) {
            this.url = url
            page = pageUrl
            fileSize = size
            this.ext = ext
            type = ResultType.SNIFFER
        }
    }

    /**
     * Defaults to null, so applyChanges, addButton, reset and showUnsupported do nothing to the UI
     * until bindView supplies a view.
     */
    private var viewProvider: () -> ParserStatusView? = { null }
    private var needsRefresh = false
    private val logger = PrefixedLogger("ResultHolder")
    val traceLogger = PrefixedLogger("ResultTrace|ResultHolder")
    private val results: ArrayList<ParseResult> = ArrayList()

    /**
     * The flag is cleared before the view is looked up, so with no bound view this refresh is not
     * retried until another add sets the flag again. sortBy is stable, so results of equal type
     * keep their insertion order.
     */
    fun applyChanges() {
        if (!needsRefresh) return
        logger.logInfo { "applyChange" }
        needsRefresh = false
        val view = viewProvider() ?: return
        val mContainResult = view.mContainResult ?: return
        mContainResult.removeAllViews()
        if (results.size > 1)
            results.sortBy {
                it.type.value.apply { logger.logInfo { "mResults.sortBy $this" } }
            }
        if (results.isNotEmpty()) {
            addCloseIcon(mContainResult)
            viewProvider()?.mContainAds?.visibility = View.VISIBLE
        }
        for (b in results) addButton(b)
    }

    fun bindView(inPv: ParserStatusView) {
        viewProvider = { inPv }
    }

    /**
     * Checks run in order. A result for a page other than the current one is ignored. A result
     * whose url is already listed may merge into it. Anything that matches an existing entry is
     * then dropped. With silent set, a new result is logged as a success but is neither stored nor
     * redrawn.
     */
    fun addResult(parserResult: ParseResult, silent: Boolean = false) {
        var logv = ""
        when {
            parserResult.page != ParserController.getCurrentUrl() -> logv = "fail : different page ${parserResult.page} ${ParserController.getCurrentUrl()}"
            mergeResult(parserResult) -> {
                logv = "succeed : merge"
                needsRefresh = true
            }

            isDuplicate(parserResult) -> {
                logv = "fail : exit already"
            }

            else -> {
                if (!silent) {
                    results.add(parserResult)
                    needsRefresh = true
                }
                logv = "succeed"
            }
        }
        traceLogger.logInfo { "add $logv | $parserResult" }
    }

    /**
     * The label is three HTML lines: bold resolution, then the size text, then the bold uppercased
     * extension. A click passes the result's fields and its JSON to the view.
     */
    fun addButton(info: ParseResult) {
        info.prepare()

        logger.logInfo { "addButton $info" }
        val resolution = info.res.uppercase(Locale.getDefault())
        var sizeText = info.sizeText
        var ext = info.ext.uppercase(Locale.getDefault())

        val html = "<b>" + resolution + "</b><small><small><br>" + sizeText + "<br><b>" + ext + "</b></small></small>"
        val pv = viewProvider() ?: return

        val view = createButton(pv.context, html, info.colorRes, info.iconRes, {
            pv.onVideoResClick(info.cover, info.name, info.filename, info.url, info.page, info.toJson())
        })
        pv.mContainResult?.addView(view)
    }

    /**
     * An entry matches on an equal url, or on an equal size when that size is positive. Two
     * unsized results with different urls are therefore both kept.
     */
    fun isDuplicate(parserResult: ParseResult): Boolean {
        for (b in results) {
            if (b.url == parserResult.url || (b.fileSize == parserResult.fileSize && b.fileSize > 0))
                return true
        }
        return false
    }

    /**
     * Only the first entry with the same url is considered. If no entry has that url, addResult
     * goes on to the duplicate check.
     */
    fun mergeResult(parserResult: ParseResult): Boolean {
        var existing: ParseResult? = null
        for (b in results) {
            traceLogger.logInfo { "merge start exit=${b.url} result=${parserResult.url}" }
            if (b.url == parserResult.url) {
                existing = b
                break
            }
        }
        if (existing == null) return false

        traceLogger.logInfo { "merge start exit=${existing.fileSize} result=${parserResult.fileSize}" }
        // Merges only when the new size is positive and differs. An existing res is kept and is
        // filled in only when empty or the "default" that prepare gave it.
        if (existing.fileSize != parserResult.fileSize && parserResult.fileSize > 0) {
            traceLogger.logInfo { "exist from:${existing} to:${parserResult}" }
            if (existing.res.isEmpty() || existing.res == "default") {
                existing.res = parserResult.res
            }
            existing.fileSize = parserResult.fileSize
            // the merged entry takes the type with the lower value of the two
            existing.type = when (min(parserResult.type.value, existing.type.value)) {
                // For example, an existing SNIFFER (3) and a new PAGE (1) give 1, so the merged
                // entry becomes PAGE.
                ResultType.PAGE.value -> ResultType.PAGE
                ResultType.SNIFFER.value -> ResultType.SNIFFER
                ResultType.M3U8.value -> ResultType.M3U8
                else -> ResultType.PAGE
            }
            return true
        }
        return false
    }

    /**
     * Clears the stored results even when no view is bound, then empties the container and hides
     * the ads area.
     */
    fun reset(reason: String) {
        traceLogger.logInfo { "reset : $reason" }
        results.clear()
        val view = viewProvider() ?: return
        val mContainResult = view.mContainResult ?: return
        traceLogger.logInfo { "reset : remove all view " }
        mContainResult.removeAllViews()
        viewProvider()?.mContainAds?.visibility = View.GONE
    }

    /**
     * Tapping this icon calls reset, which wipes all results as well as the drawn buttons.
     */
    fun  addCloseIcon(group: ViewGroup?) {
        group ?: return
        val iv = ImageView(group.context)
        var lp = LinearLayout.LayoutParams(DisplayUtils.getDimenC().toInt(), DisplayUtils.getDimenC().toInt())
        lp.marginStart = DisplayUtils.getDimenJ().toInt()
        iv.layoutParams = lp
        iv.scaleType = ImageView.ScaleType.FIT_XY
        val ivRes = com.lanmetec.downloader.R.drawable.k
        iv.setImageDrawable(DisplayUtils.getDrawable(ivRes, com.lanmetec.downloader.R.color.b, isAlpha = true))
        val padding = DisplayUtils.getDimenI().toInt()
        iv.setPadding(padding, padding, padding, padding)
        iv.setBackgroundResource(com.lanmetec.common.R.drawable.a)
        iv.setOnClickListener { reset("close") }
        group.addView(iv)
    }

    /**
     * Replaces the drawn buttons with a close icon and a single "not support" button, with its
     * icon on top. The results list is left as it is. A tap opens the recommendation prompt on the
     * current activity.
     */
    fun showUnsupported(onRecommedClick: ()->Unit) {
        logger.logInfo { "addForbiddenHint" }
        val pv = viewProvider() ?: return
        pv.mContainResult?.removeAllViews()
        addCloseIcon(pv.mContainResult)
        var child = createButton(pv.context, "not support", onClick = {
            UrlFilter.showRecommend(DownloaderDelegate.currentActivity(), onRecommedClick)
        })
        val size = DisplayUtils.getDimension2(com.lanmetec.common.R.dimen.m).toInt()
        val fgdIcon = DisplayUtils.getDrawable(com.lanmetec.downloader.R.drawable.f, Color.WHITE, size, size)
        child.setCompoundDrawables(null, fgdIcon, null, null)
        child.setGravity(Gravity.CENTER)
        pv.mContainResult?.addView(child)
    }

    /**
     * The same size variable first sets the icon, which is 90% as wide as it is tall. It is then
     * reused for the margins. For example, getDimenJ of 20 gives padding 16, a left padding of 32,
     * a start margin of 24 and vertical margins of 8.
     */
    fun createButton(context: Context, s1: String, colorRes: Int = R.color.b, iconRes: Int = R.drawable.E, onClick: () -> Unit): TextView {
        val view = TextView(context)
        view.setBackgroundResource(R.drawable.c)
        var size = DisplayUtils.getDimension2(com.lanmetec.common.R.dimen.n).toInt()
        val fgdIcon = DisplayUtils.getDrawable(iconRes, colorRes, (size * 0.9).toInt(), size)
        view.setCompoundDrawables(null, null, fgdIcon, null)
        view.setTextColor(DisplayUtils.getColorWithAlpha(colorRes))
        view.text = Html.fromHtml(s1)
        view.setOnClickListener { onClick() }
        view.setTextSize(DisplayUtils.getDimenNdp())
        var padding = (DisplayUtils.getDimenJ() * 0.8).toInt()
        size = (padding * 1.5).toInt()
        view.setPadding(padding * 2, padding, padding, padding)
        view.compoundDrawablePadding = padding
        view.gravity = Gravity.CENTER
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMargins(size, size / 3, 0, size / 3)
        lp.gravity = Gravity.CENTER
        view.layoutParams = lp
        return view
    }
}
