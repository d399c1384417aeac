// A local server in place of the app's API server (the backend at the config's `api.url`).
// It answers what ads3.ApiMgr and ads3.CloakApi send: a signed JSON request (common parameters,
// an `events` list whose first entry names the `path`, a SHA-1 `signature`), encoded with
// app.crypto.Cipher and then encrypted; its answers are Cipher-encoded text.
//  - path "index" (config request): the config of the `appkey` asked for, from the folder it is
//    given: `app_config.json` for the config's `api.key_app`, `parse_tube.js` for `api.key_js`,
//    each encoded as the app stores it (and as AdListManager.decodeAdList reads an ad list:
//    `content` holds the config, with its `adlist`).
//  - path "home" (download stats) and path "event" (a batch of parse, gyro and fingerprint
//    events): stored, and readable through received().
// Start: ApiServer.start(dir, port) from a test or the start command, then point the app at
// `url` (system property `api.url`, see ApiMgr.baseUrl); or run main() on its own.
package apiserver

import app.crypto.Cipher
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLEncoder
import java.security.MessageDigest
import java.util.Base64

class ApiServer(private val configDir: File, port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val stored = HashMap<String, MutableList<JSONObject>>()

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { handle(it) }
    }

    fun stop() = server.stop(0)

    /** The records stored under [kind]: "home", or an event action ("parse", "gyr", "finger"). */
    fun received(kind: String): List<JSONObject> = synchronized(stored) { stored[kind]?.toList() ?: emptyList() }

    private fun handle(exchange: HttpExchange) {
        val (code, answer) = try {
            answer(exchange.requestBody.readBytes())
        } catch (e: Exception) {
            400 to ""
        }
        val body = if (code == 200) Cipher.instance.encode(answer).toByteArray() else ByteArray(0)
        exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    private fun answer(payload: ByteArray): Pair<Int, String> {
        val cipher = Cipher.instance
        // The payload is the encoded JSON, encrypted once more as raw bytes.
        val encoded = cipher.decode(Base64.getUrlEncoder().withoutPadding().encodeToString(payload))
        val request = JSONObject(cipher.decode(encoded))
        if (request.optString("signature") != signature(request)) return 403 to ""
        val events = request.getJSONArray("events")
        val head = events.getJSONObject(0)
        return when (head.optString("path")) {
            "index" -> config(head.optString("appkey"))?.let { 200 to it } ?: (404 to "")
            "home" -> {
                store("home", head)
                200 to "ok"
            }
            "event" -> {
                for (i in 1 until events.length()) events.getJSONObject(i).let { store(it.optString("action"), it) }
                200 to "ok"
            }
            else -> 404 to ""
        }
    }

    /** What the client signs: every key=value (URL-encoded), events' keys as events<i>_key, sorted by key, joined with '&'. */
    private fun signature(request: JSONObject): String {
        val pairs = ArrayList<String>()
        for (key in request.keys()) {
            if (key != "events" && key != "signature") pairs.add("$key=${URLEncoder.encode(request.get(key).toString(), "utf-8")}")
        }
        val events = request.getJSONArray("events")
        for (i in 0 until events.length()) {
            val event = events.getJSONObject(i)
            for (key in event.keys()) pairs.add("events${i}_$key=${URLEncoder.encode(event.get(key).toString(), "utf-8")}")
        }
        pairs.sortBy { it.substringBefore("=") }
        val digest = MessageDigest.getInstance("SHA-1").digest(pairs.joinToString("&").toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    private fun config(appkey: String): String? {
        val file = File(configDir, "app_config.json")
        val config = JSONObject(file.readText())
        val api = config.getJSONObject("api")
        val answer = when {
            appkey.isEmpty() -> return null
            appkey == api.optString("key_app") ->
                JSONObject().put("blocked", "false").put("timestamp", file.lastModified() / 1000).put("content", config.toString())
            appkey == api.optString("key_js") ->
                JSONObject().put("content", File(configDir, "parse_tube.js").readText())
            else -> return null
        }
        return Cipher.instance.encode(answer.toString())
    }

    private fun store(kind: String, record: JSONObject) {
        synchronized(stored) { stored.getOrPut(kind) { ArrayList() }.add(record) }
        println("api stand-in: $kind $record")
    }

    companion object {
        /** Serves the configs in [configDir] on 127.0.0.1:[port] (0: any free port). */
        fun start(configDir: File = File("tools/config"), port: Int = 0): ApiServer =
            ApiServer(configDir, port).also { it.server.start() }

        /** `[port] [config folder]`: 8642 (the bundled config's url) and tools/config by default. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(File(args.getOrElse(1) { "tools/config" }), args.getOrElse(0) { "8642" }.toInt())
            println("api stand-in on ${server.url}")
        }
    }
}
