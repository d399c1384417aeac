package ads3

import analysis.event.EventEntity
import analysis.event.EventRepository
import android.widget.FrameLayout
import app.config.AppPreferences
import app.config.RemoteConfig
import app.config.ValueFetcher
import app.crypto.Cipher
import app.util.HttpUtil
import app.util.PrefixedLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

/**
 * The app's side of its API: signed, encrypted requests (built by [CloakApi]) posted to the base
 * URL, whose answers come back encoded with [Cipher]. It fetches the remote configs, sends the
 * download stats, and keeps events (parse results, gyro batches, the page fingerprint) in the
 * event database until they are uploaded in one batch.
 */
object ApiMgr : ValueFetcher {
    private val logger = PrefixedLogger("api_mgr")
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val uploading = Mutex()
    private var fingerprint: Fingerprint? = null

    /** The system property that points a run at another API server. */
    const val URL_PROPERTY = "api.url"

    fun getLogger(): PrefixedLogger = logger

    /** The config's `api.url`, unless the run sets [URL_PROPERTY]. */
    fun baseUrl(): String = System.getProperty(URL_PROPERTY) ?: RemoteConfig.getUrl()

    /** The request builder for the app's own key. */
    fun getApiInfo(): CloakApi = CloakApi().apply {
        appid = AppPreferences.cfgApp.getAppId()
        appkey = RemoteConfig.getKeyApp()
    }

    /** Posts an encoded payload to the API; the answer with its text decoded, or null on failure. */
    fun postAndDecode(payload: ByteArray): HttpUtil.HttpResult? {
        if (payload.isEmpty()) return null
        val result = HttpUtil.postBytes(baseUrl(), payload)
        if (result == null || result.code != 200) {
            logger.logWarn { "post failed ${result?.code}" }
            return null
        }
        return try {
            result.apply { response = Cipher.instance.decode(response) }
        } catch (e: Exception) {
            logger.logWarn { "undecodable answer $e" }
            null
        }
    }

    /** Sends one record under [path] in the background. */
    fun post(url: String, path: String, params: HashMap<String, Any?>) {
        val data = HashMap<String, Any>()
        params.forEach { (key, value) -> if (value != null) data[key] = value }
        scope.launch {
            val api = getApiInfo()
            HttpUtil.postBytes(url, api.encodeEvents(arrayListOf(api.buildParams("post", path, data))))
        }
    }

    /** Asks the API for the config's new value: the encrypted answer, or "" on failure. */
    override fun fetchValue(config: RemoteConfig): String {
        val api = CloakApi().apply {
            appid = config.getAppId()
            appkey = config.getAppKey()
        }
        val answer = postAndDecode(api.encodeEvents(arrayListOf(api.getConfigParams())))
        onLoaded(answer != null)
        return answer?.response ?: ""
    }

    override fun onLoaded(success: Boolean) {
        logger.logEvent("config_loaded", success.toString())
    }

    fun addParseEvent(url: String?, result: String?) {
        addEvent(hashMapOf("action" to "parse", "url" to (url ?: ""), "result" to (result ?: "")))
    }

    /** [records] is a JSON array of [millis, azimuth, pitch, roll] samples. */
    fun addGyrEvent(records: String) {
        if (records.isNotBlank()) addEvent(hashMapOf("action" to "gyr", "records" to records))
    }

    /** Reads the page-side fingerprint once per run in a hidden WebView inside [frameLayout]. */
    fun sendJsFinger(frameLayout: FrameLayout?) {
        if (frameLayout == null || fingerprint != null) return
        fingerprint = Fingerprint(frameLayout) { text ->
            addEvent(hashMapOf("action" to "finger", "finger" to SystemInfo.sha1(text), "data" to text))
            if (AppPreferences.isDebug) CopyFingerprintAction(text)
        }.apply { start() }
    }

    /** Stores the event encoded, then uploads everything stored that no upload has taken yet. */
    private fun addEvent(body: HashMap<String, Any>) {
        val now = System.currentTimeMillis()
        body["time"] = now
        val event = EventEntity().apply {
            time = now
            this.body = Cipher.instance.encode(JSONObject(body as Map<*, *>).toString())
        }
        scope.launch {
            val repository = EventRepository.getOrCreate(AppPreferences.appContext)
            repository.insert(event)
            uploading.withLock {
                if (repository.getAllEvents().isNotEmpty()) {
                    repository.postAllEvent(hashMapOf("path" to "event", "action" to "upload"))
                }
            }
        }
    }
}
