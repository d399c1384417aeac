/*
 * Decides whether resource URLs seen on a page can be offered as videos, probes them over HTTP in
 * the background and reports the accepted ones through onVideoParsed. verifyVideo first filters by
 * page host and URL extension, then checks parsedCache. If that does not settle it, the URL goes
 * into pendingUrls and a fetch is launched on parseScope. The fetched content type is normalized,
 * judged on the main thread by the same verifyCheck lambda, and then cached. clearPending cancels
 * in-flight fetches and empties pendingUrls, but parsedCache survives it unless it holds more than
 * 100 entries.
 */
package ui.result

import android.net.TrafficStats
import app.config.AppPreferences
import app.util.HttpUtil
import app.util.PrefixedLogger
import app.util.StringUtils
import app.util.isUrl
import downloader.task.FileDownloadTaskMgr
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideoSpider {
    val BYTES_PER_MB = 1024 * 1024
    // Written by the fetches on the pool's threads while verifyVideo reads it.
    var parsedCache = java.util.concurrent.ConcurrentHashMap<String, Pair<String, Long>>()
        private set
    /**
     * URLs whose fetch has been launched since the last clearPending; entries are removed only by
     * clearPending, so a URL is probed at most once in that span.
     */
    private var pendingUrls = HashSet<String>()
    val otherFileType = "other_file_type"

    // No-op until a listener is assigned
    var onVideoParsed: (String, String, String, Long, String, Boolean) -> Unit =
        { pageUrl, urlVideo, pageTitle, size, ext, needParse -> }
    val logger =
        PrefixedLogger("VideoSpider")
    /**
     * Replaced rather than only cancelled in clearPending, because a cancelled scope will not
     * start new coroutines.
     */
    private var parseScope: CoroutineScope? = CoroutineScope(Dispatchers.Default)

    fun clearPending() {
        if (pendingUrls.isEmpty()) {
            logger.logInfo { "clear ignore" }
            return
        }
        parseScope?.cancel()
        parseScope = CoroutineScope(Dispatchers.Default)

        pendingUrls.clear()
        // Below this threshold the cache is kept, so URLs probed before the clear are still
        // answered without a new request.
        if (parsedCache.size > 100) {
            parsedCache.clear()
            logger.logInfo { "clear cached size" }
        }
        logger.logInfo { "clear" }
    }

    fun getCachedSize(url: String): Long {
        // Returns 0 for a URL that has never been probed.
        return parsedCache[url]?.second ?: 0
    }

    fun fetchVideoInfo(pageUrl: String, url: String): Pair<String, Long> {
        // The request headers are built from the page URL, not the resource URL; the pair is read
        // as (content type, size in bytes).
        return HttpUtil.fetchContentInfo(url, FileDownloadTaskMgr.getRequestHeaders(pageUrl))
    }

    fun isPossibleVideo(url: String): Boolean {
        if (url.contains(".google.")) return false
        if (url.contains(".gstatic.")) return false
        if (url.contains(".youtube.")) return false
        if (url.contains(".qq.")) return false
        // The configured value is inserted raw into the regex below as an alternation.
        val exts=   AppPreferences.getConfigString(
            "no_video_extension",
            "png|jpeg|gif|bmp|jpg|ico|eps|js|json|css|php|pdf|ppt|ism|xiti|woffdoc|m3u|swf|rtf|xls|gz|tgz|deb|rpm|asp|aspx|svg|webp|otf|webm|html|ttf|svga|xml|woff2|m3u8"
        )
        val urlLowerCase = url.lowercase()
        val regex = Regex("^http[^?]*\\.($exts)\\b")
        val matchResult = regex.containsMatchIn(urlLowerCase)
        return !matchResult
    }

    fun needsSniffer(url: String): Boolean {
        val exts=   AppPreferences.getConfigString(
            "need_sniffer_hosts",
            "instagram"
        )
        val urlLowerCase = url.lowercase()
        val regex = Regex("^http[^?]*\\.($exts)\\.")
        val matchResult = regex.containsMatchIn(urlLowerCase)
        return matchResult
    }

    fun isNoSnifferHost(url: String): Boolean {
        val exts=   AppPreferences.getConfigString(
            "no_sniffer_hosts",
            "facebook|twitter|viemo|dailymotion"
        )
        val urlLowerCase = url.lowercase()
        val regex = Regex("^http[^?]*\\.($exts)\\.")
        val matchResult = regex.containsMatchIn(urlLowerCase)
        return matchResult
    }


    fun verifyVideo(pageUrl: String, resUrlIn: String, pageTitle: String) {
        var resUrl = resUrlIn
        // Reports valid results and returns whether the result was valid. A blank type or an
        // other_file_type type is invalid and is not reported. For the rest, "m3u8" gives
        // needHlsParse=false. A needsSniffer page also gives false. A no-sniffer page keeps true.
        // Otherwise the value depends on size: an mp4 of 3 MB gives false and one of 1 MB gives
        // true.
        val verifyCheck: (parsed: Pair<String, Long>?) -> Boolean = verifyCheck@{ parsed ->
            var isValid = true
            val type = parsed?.first ?: ""
            val size = parsed?.second ?: 0
            var needHlsParse = true
            if (type.isNotBlank()) {
                if (!type.contains(otherFileType)) {
                    if (type == "m3u8") {
                        needHlsParse = false
                    } else {
                        if (isNoSnifferHost(pageUrl)) {
                            logger.logInfo { "noSniffer $pageUrl" }
                        } else if (needsSniffer(pageUrl)) {
                            logger.logInfo { "needSniffer $pageUrl" }
                            needHlsParse = false
                        } else {
                            if (size >= BYTES_PER_MB * 2) {
                                needHlsParse = false
                            }
                        }
                    }
                } else {
                    isValid = false
                    needHlsParse = false
                }
            } else {
                isValid = false
                needHlsParse = false
            }
            if (isValid) {
                onVideoParsed(
                    pageUrl,
                    resUrl,
                    pageTitle,
                    size,
                    type,
                    needHlsParse
                )
            }
            logger.logInfo { "onVideoParsed, isValid=$isValid, size= ${size / BYTES_PER_MB}MB $size" + "Byte ${parsed?.first ?: 0}" + "Type $resUrl" }
            return@verifyCheck isValid
        }
        if (UrlFilter.shouldSkip(pageUrl)) {
            return
        }
        if (pageUrl.contains(".youtube.")) {
            return
        }
        if (pageUrl.contains("tiktok")) {
            return
        }
        if (!resUrl.isUrl()) {
            logger.logInfo { "return : url is not valid url , url= $resUrl" }
            return
        }
        if (isPossibleVideo(resUrl).not()) {
            logger.logInfo { "return : url unlike video , url= $resUrl" }
            return
        }
        // Rebuilds the URL from the text between "http" and "&bytestart", so byte-range requests
        // for the same stream can share one cache key.
        if (pageUrl.contains(".facebook.com")) {
            if (resUrl.contains("&bytestart")) {
                resUrl =
                    "http" + StringUtils.substringBetween(resUrl, "http", "&bytestart", false)
            }
        }
        // A cached valid result fires onVideoParsed again and stops here. An invalid or missing
        // one falls through and may trigger a new fetch.
        if (verifyCheck(parsedCache[resUrl])) {
            logger.logInfo { "return : it is already parsed, ${parsedCache[resUrl]} $resUrl" }
            return
        }
        if (pendingUrls.contains(resUrl)) {
            logger.logInfo { "return : it is already in the downloading list" }
            return
        }
        logger.logInfo { "start parse $resUrl" }

        // Marked before launching, so a repeat call cannot start a second fetch while this one
        // runs.
        pendingUrls.add(resUrl)
        parseScope?.launch {
            // Tags this thread's socket traffic so TrafficStats can attribute it.
            TrafficStats.setThreadStatsTag(10000)
            val (fetchedType: String, size: Long) = fetchVideoInfo(pageUrl, resUrl)
            var type = fetchedType
            // For example, "video/mp4" becomes "mp4", "application/vnd.apple.mpegurl" becomes
            // "m3u8", and "text/html" becomes "other_file_type_text/html".
            if (type.isNotBlank()) {
                if (type.contains("video", ignoreCase = true)) {
                    type = type.replace("video/", "")
                } else if (type.contains("mpegurl", ignoreCase = true)) {
                    type = "m3u8"
                } else {
                    type = "${otherFileType}_${type}"
                }
            }
            val parsed = Pair(type, size)
            // The listener is invoked on the main thread.
            withContext(Dispatchers.Main) {
                verifyCheck(parsed)
            }
            // Cached only after the callback, including invalid results.
            parsedCache[resUrl] = parsed
            logger.logInfo { "head result start len=$size type=${type} url=$resUrl" }
        }
    }
}
