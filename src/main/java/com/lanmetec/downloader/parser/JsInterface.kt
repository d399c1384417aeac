/*
 * Bridges JavaScript running in a WebView to native code. httpReq reads a JSON options string,
 * merges stored request headers for the URL, and runs a GET or POST off the main thread. It then
 * hands a non-blank response back to the page by calling the global JS function `_httpReqSuccess`
 * on the main thread. The remaining bridge methods forward page events, errors and parse results
 * to ParserController and the logger.
 */
package com.lanmetec.downloader.parser

import android.net.TrafficStats
import android.webkit.JavascriptInterface
import app.delegate.DownloaderDelegate
import app.util.DeviceInfo
import app.util.HttpUtil
import app.util.JsonUtils
import app.util.StringUtils
import downloader.task.FileDownloadTaskMgr
import ui.result.ParserController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

class JsInterface {

    /*
     options: url, method, data: Object, header: Object
     */

    @JavascriptInterface
    fun httpReq(options: String) {
        try {
            ParserController.ajaxLogger.debug { "httpReq options= $options" }

            val j = JsonUtils.parseJsonObject(options)
            val url = j.optString("url", "")
            val method = j.optString("method", "")

            // A blank or missing url or method is logged and dropped, so the page never gets a
            // callback.
            if (url.isBlank() || method.isBlank()) {
                ParserController.ajaxLogger.error { "httpReq url=$url method=$method" }
                return
            }

            val dataJSON = JsonUtils.getJsonObject(j, "data")
            val headerJSON = JsonUtils.getJsonObject(j, "header")

            val callback = "_httpReqSuccess"

            val dataMap = JsonUtils.toStringMapOrEmpty(dataJSON)
            val headerMap = JsonUtils.toStringMapOrEmpty(headerJSON)

            // Stored headers for this URL fill only keys the page did not send, so page-supplied
            // headers win. For example, a page `Referer` is kept while a stored `Cookie` is added.
            FileDownloadTaskMgr.getRequestHeaders(url)?.forEach {
                if (headerMap.containsKey(it.key).not()) {
                    headerMap[it.key] = it.value
                }
            }

            ParserController.ajaxLogger.debug { "httpReq start" }

            // Stays a no-op returning "" unless the method matches GET or POST,
            // case-insensitively.
            var async: () -> String = { "" }
            var supported = false
            if (method.equals("get", ignoreCase = true)) {
                async = { HttpUtil.get(url, headerMap) }
                ParserController.ajaxLogger.debug { "httpReq get" }
                supported = true
            }
            if (method.equals("post", ignoreCase = true)) {
                async = { HttpUtil.post(url, dataMap, headerMap) }
                ParserController.ajaxLogger.debug { "httpReq post" }
                supported = true
            }
            // Only GET and POST requests are sent
            if (!supported) {
                return
            }
            // The outer try/catch covers only the setup above; anything thrown inside this
            // coroutine happens after httpReq has returned.
            GlobalScope.launch {
                // Tags this worker thread's socket traffic so TrafficStats can attribute it.
                TrafficStats.setThreadStatsTag(10000)
                val response = async.invoke()
                ParserController.ajaxLogger.debug { "httpReq response = $response" }
                // A blank response ends here, so the page is never called back.
                if (response.isNotBlank()) {
                    // Line breaks are stripped and backslashes escaped before quotes so the body
                    // fits a single-quoted JS literal. For example, a'b\c becomes a\'b\\c.
                    val body = StringUtils.stripLineBreaks(response).replace("\\", "\\\\").replace("'", "\\'")
                    val callbackJs = "javascript:$callback('$body')"
                    ParserController.ajaxLogger.debug { "httpReq callbackJs = $callbackJs" }
                    // evaluateJavascript must be called on the main thread.
                    withContext(Dispatchers.Main) {
                        // With no current WebView, the response is silently discarded.
                        ParserController.webView()?.let {
                            it.evaluateJavascript(callbackJs) {
                                ParserController.ajaxLogger.debug { "httpReq callback done" }
                            }
                        }
                    }

                }
            }
        } catch (e: Exception) {
            ParserController.ajaxLogger.error { "httpReq error $e" }
        }
    }

    @JavascriptInterface
    fun logEvent(eventKey: String, value: String) {
        // The local log key gets a "log_" prefix, while trackEvent receives the raw key.
        ParserController.ajaxLogger.log("log_$eventKey", value)
        DownloaderDelegate.trackEvent(eventKey, value)
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun onError(message: String) {
        // Device info is appended only to the logged copy; onParseError gets the original message.
        ParserController.ajaxLogger.log("ajax_error", "$message${DeviceInfo.buildMessage(true)}")
        ParserController.onParseError(message)
    }

    @JavascriptInterface
    fun onSucceed(result: String) {
        ParserController.ajaxLogger.log("ajax_succeed", result)
        ParserController.onParseSucceed(result)
    }
}
