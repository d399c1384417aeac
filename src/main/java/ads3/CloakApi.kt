/*
 * Builds request parameter maps and the signed, encrypted body for posting events. buildParams and
 * withCommonParams layer caller data, appkey, device identifiers and a timestamp into a fresh map,
 * with later layers overwriting earlier keys. encodeEvents flattens system params, common params
 * and every event into key=value strings, then sorts them by key. It SHA-1 hashes the joined text
 * into a signature and returns the JSON body after Cipher encode then encrypt. Callers set appid
 * and appkey before use.
 */
package ads3

import app.config.AppPreferences
import app.util.DeviceInfo
import app.util.PrefixedLogger
import app.util.StringUtils
import app.crypto.Cipher
import org.json.JSONArray
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.util.Locale

class CloakApi {

    var logger = PrefixedLogger("CloakApi")
    var appid = ""
    var appkey = ""

    /**
     * With force true, time is always replaced; with force false, an existing time is kept. The
     * value is in seconds, e.g. 12345678 ms becomes 12345.
     */
    fun addTimestamp(params: HashMap<String, Any>, force: Boolean = true) {
        if (!force && params.containsKey("time")) {
            return
        }
        if (params.containsKey("time")) {
            params.remove("time")
        }
        params["time"] = System.currentTimeMillis() / 1000
    }

    fun getCommonParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params["device"] = AppPreferences.getCfgApp().getDeviceId()
        params["guid"] = AppPreferences.getCfgApp().getGuid()
        logger.logInfo {
            "guid = ${AppPreferences.getCfgApp().getGuid()}"
        }
        params["appid"] = appid
        params["version"] = DeviceInfo.appVersionName
        return params
    }

    fun getConfigParams(): HashMap<String, Any> {
        return buildParams("config", "index", SystemInfo.getDeviceInfo())
    }

    /**
     * path and action overwrite same-named keys in data.
     */
    fun buildParams(action: String, path: String, data: HashMap<String, Any>): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params.putAll(data)
        params["path"] = path
        params["action"] = action
        return withCommonParams(params)
    }

    /**
     * Common params are added after the caller's map and appkey, so a caller's device, guid, appid
     * or version is overwritten. time is then always replaced.
     */
    fun withCommonParams(data: HashMap<String, Any>): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        params.putAll(data)
        params["appkey"] = appkey
        params.putAll(getCommonParams())
        addTimestamp(params)
        return params
    }

    @Throws(UnsupportedEncodingException::class)
    fun encodeEvents(events: ArrayList<HashMap<String, Any>>): ByteArray {
        val allParams = HashMap<String, Any>()
        allParams.putAll(SystemInfo.getRequestParams())
        allParams.putAll(getCommonParams())
        addTimestamp(allParams, true)
        val json = JSONObject()
        var signedText = ""
        val series = ArrayList<String>()
        for ((key, value) in allParams) {
            series.add("$key=${StringUtils.urlEncode(value.toString())}")
            json.put(key, value)
        }
        // This check comes after the common params are gathered. An empty event list returns an
        // empty array, and nothing is signed or encrypted.
        if (events.size == 0) {
            return ByteArray(0)
        }
        val array = JSONArray()
        for ((ei, data) in events.withIndex()) {
            val name = "events${ei}"
            val j = JSONObject()
            for ((key, value) in data) {
                // Event fields are prefixed by position: the second event's key id signs as
                // events1_id, while the JSON keeps it as id inside events[1].
                series.add("${name}_$key=${StringUtils.urlEncode(value.toString())}")
                j.put(key, value)
            }
            array.put(j)
        }
        json.put("events", array)
        // The signed string is every key=value pair ordered by key and joined with '&'
        series.sortWith { lhs, rhs ->
            return@sortWith compareValues(
                lhs.split("=")[0], rhs.split("=")[0]
            )
        }
        // The sort compares only the text before the first '='. After it, each pair gets a
        // trailing '&' and the last one is dropped, e.g. b=2, a=1 gives a=1&b=2.
        for (s in series) {
            signedText += "$s&"
        }
        signedText = signedText.dropLast(1)
        // The hash covers URL-encoded values, whereas the JSON carries the raw values.
        val sign = SystemInfo.sha1(signedText).lowercase(Locale.getDefault())
        json.put("signature", sign)
        val cipher = Cipher.getInstance()
        val jsonToPost = json.toString()
        logger.logInfo {
            "allParams = $signedText signature=$sign"
        }
        ApiMgr.getLogger().logInfo {
            "updateAdFilter.decode http_json_to_post:$jsonToPost"
        }
        // The body is encoded first and then encrypted.
        return cipher.encrypt(cipher.encode(jsonToPost))
    }
}
