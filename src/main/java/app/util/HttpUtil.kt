/*
 * Wraps OkHttp for blocking GET, form POST, HEAD and raw-byte POST calls that return plain values
 * instead of throwing. Three clients are kept: the default client with retries for get and post,
 * pinnedClient for postBytes, and noRetryClient for the HEAD probe in fetchContentInfo. Requests
 * get their headers through buildRequest, bodies are read with readBody, and responses are
 * released with closeResponse. Every call uses execute, so it blocks the calling thread until the
 * response or a timeout.
 */
package app.util

import okhttp3.CertificatePinner
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.util.concurrent.TimeUnit

object HttpUtil {
    private val logger = PrefixedLogger("HttpUtil")

    val CONTENT_LENGTH = "Content-Length"
    val CONTENT_TYPE = "Content-Type"
    val CONTENT_DISPOSITION = "Content-Disposition"
    val CONTENT_ERROR = "Content-ERROR"
    private val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaTypeOrNull()

    /**
     * Shared client with 10 second read and write timeouts and the default connect timeout; it
     * retries on connection failure and is also handed out by getClient.
     */
    private val client = OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS)
        .writeTimeout(10, TimeUnit.SECONDS).retryOnConnectionFailure(true)
        .build()

    /**
     * Adds each map entry with addHeader; a null map adds nothing. The builder is returned without
     * a method so each caller picks GET or POST.
     */
    private fun buildRequest(url: String, headers: HashMap<String, String>?): Request.Builder {
        val builder = Request.Builder().url(url)
        headers?.entries?.forEach {
            builder.addHeader(it.key, it.value)
            logger.logInfo { "createBuilder headers $it" }
        }
        return builder
    }
    /**
     * Used only by postBytes: a TLS connection to the named host fails unless its chain holds a
     * certificate matching one of the three SHA-256 pins; hosts not listed are not pinned.
     */
    val pinnedClient =
        OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS).certificatePinner(
            CertificatePinner.Builder()
                .add("api2.backend.example", "sha256/Vjs8r4z+80wjNcr1YKepWQboSIRi63WsWXhIMN+eWys=")
                .add("api2.backend.example", "sha256/CPy/CT/9m62iZ9ljOLEpKgFMJ4z27aqr6xjpF3ODn6A=")
                .add("api2.backend.example", "sha256/jQJTbIh0grw0/1TkHSumWb+Fs0Ggogr621gT3PvPKG0=")
                .build()
        ).retryOnConnectionFailure(true)
            .build()

    /**
     * Retries are off, so a failed HEAD probe fails once and is not repeated.
     */
    val noRetryClient =
        OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS).retryOnConnectionFailure(false)
            .build()

    fun getClient(): OkHttpClient = client

    /**
     * Sends a HEAD request and returns (content type, content length). A missing Content-Length
     * gives 0 and a missing Content-Type gives "". On any exception the values set so far are
     * returned, e.g. a type of "text/html" with a non-numeric length gives ("text/html", 0).
     */
    fun fetchContentInfo(url: String, headers: HashMap<String, String>): Pair<String, Long> {
        logger.logInfo { "httpContentLength start $url" }
        var contentLength: Long = 0
        var contentType: String = ""
        try {
            val requestBuilder = Request.Builder().url(url)
            for ((key, value) in headers) {
                requestBuilder.addHeader(key, value)
            }
            val request = requestBuilder.head().build()
            val response: Response = noRetryClient.newCall(request).execute()
            val lengthHeader = response.header(CONTENT_LENGTH) ?: "0"
            response.header(CONTENT_TYPE)?.let { contentType = it }
            contentLength = lengthHeader.toLong()
            closeResponse(response)
        } catch (e: Exception) {
        }
        return Pair(contentType, contentLength)
    }

    fun get(
        inUrl: String,
        headers: HashMap<String, String>?,
        params: HashMap<String, String>? = null
    ): String {
        var url = inUrl
        var response: okhttp3.Response?
        var resString: String = ""
        // The first pair is joined with "?" and later pairs with "&", in HashMap iteration order;
        // e.g. {a=1, b=2} turns "u" into "u?a=1&b=2".
        if (!params.isNullOrEmpty()) {
            var separator = "?"
            for (i in params.entries) {
                url += (separator + i.key + "=" + i.value)
                separator = "&"
            }
        }
        logger.logInfo { "get start $url" }
        // Non-2xx bodies are still read and returned; any exception yields "", the same as an
        // empty body.
        try {
            val callGet = client.newCall(buildRequest(url, headers).get().build())
            response = callGet.execute()
            resString = readBody(response)
            closeResponse(response)
        } catch (e: Exception) {
        }
        return resString
    }

    fun post(
        url: String,
        params: HashMap<String, String>?,
        headers: HashMap<String, String>?
    ): String {
        var response: okhttp3.Response?
        logger.logInfo { "post start $url $params" }
        var resString: String = ""
        try {
            // Sends a form-encoded body; null params send an empty form.
            val builder = FormBody.Builder()
            if (params != null) {
                for (entry in params.entries) {
                    builder.add(entry.key, entry.value)
                    logger.logInfo { "post form add $entry" }
                }
            }
            val formBody = builder.build()
            val postCall = client.newCall(buildRequest(url, headers).post(formBody).build())
            response = postCall.execute()
            resString = readBody(response)
            closeResponse(response)
        } catch (e: Exception) {
        }
        return resString
    }

    /**
     * Holds the HTTP status code and the body text of a postBytes call.
     */
    class HttpResult {
        var code: Int = 0
        var response: String = ""

        override fun toString(): String {
            return "HttpResult code=$code response=$response"
        }
    }

    fun postBytes(
        url: String,
        byteArray: ByteArray,
    ): HttpResult? {
        var response: okhttp3.Response?
        logger.logInfo { "backend post start no pin $url ${byteArray.size}" }
        var resString: String
        var result: HttpResult?
        try {
            // The body is created with a null media type, so it sets no Content-Type of its own.
            val postCall = pinnedClient.newCall(
                buildRequest(url, null).post(
                    RequestBody.create(
                        null,
                        byteArray
                    )
                ).build()
            )
            response = postCall.execute()
            val httpResult = HttpResult()
            httpResult.code = response.code
            resString = readBody(response)
            httpResult.response = resString
            result = httpResult
            logger.logInfo { "backend post result = ${result?.response} code=${result?.code}" }
            closeResponse(response)
        } catch (e: Exception) {
            logger.logInfo { "backend post error $e" }
            result = null
        }
        return result
    }



    /**
     * Closes the response, then the body and each of its streams.
     */
    fun closeResponse(response: Response) {
        response.close()
        response.body?.let {
            logger.logInfo { "releaseAll" }
            it.close()
            it.source().close()
            it.charStream().close()
            it.byteStream().close()
        }
    }

    /**
     * Reads the whole body into memory and decodes it; a missing body gives "". A body can be
     * consumed only once, so each response is read here at most once.
     */
    fun readBody(response: Response): String {
        val resString = (response.body?.string()) ?: ""
        response.body?.close()
        return resString
    }
}
