/*
 * Reads fields from org.json objects and strings without throwing: each getter catches parse or
 * lookup errors and returns an empty JSONArray, JSONObject, map or "" instead. parseJsonObject
 * parses a string and can then step one key down through getJsonObject, while toMap and
 * toStringMap copy the keys out as raw or string values.
 */
package app.util

import org.json.JSONArray
import org.json.JSONObject

object JsonUtils {
    val instance: JsonUtils get() = this

    fun getJsonArray(jsonObject: JSONObject, key: String): JSONArray {
        return try {
            // getJSONArray throws when the key is missing or not an array; the catch turns that
            // into a new empty array.
            jsonObject.getJSONArray(key)
        } catch (_: Exception) {
            null
        } ?: JSONArray()
    }

    fun toStringMapOrEmpty(jsonObject: JSONObject?) =
            jsonObject?.let { it.toStringMap() } ?: hashMapOf()

    /**
     * Null or malformed json gives an empty object; a non-blank key then picks that nested object,
     * e.g. ("{\"a\":{}}", "b") yields an empty object.
     */
    fun parseJsonObject(json: String?, key: String = "") =
            (json?.let {
                try {
                    JSONObject(json)
                } catch (_: Exception) {
                    null
                }
            } ?: JSONObject()).let { if (key.isNotBlank()) getJsonObject(it, key) else it }

    fun getJsonObject(jsonObject: JSONObject?, key: String) =
            if (jsonObject != null)(
            try {
                jsonObject.getJSONObject(key)
            } catch (_: Exception) {
                null
            } ?: JSONObject()
            ) else JSONObject()

    /**
     * Invalid JSON or a missing key yields "".
     */
    fun getJsonString(json: String, key: String) =
            (try {
                JSONObject(json)
            } catch (_: Exception) {
                null
            })?.optString(key) ?: ""

    /**
     * Returns "" both for a null object and when getString throws because the key is absent.
     */
    fun getString(jsonObject: JSONObject?, key: String) =
            jsonObject?.let {
                try {
                    jsonObject.getString(key)
                } catch (_: Exception) {
                    null
                } ?: ""
            } ?: ""

    /** Converts JSONObject to a Map */
    fun toMap(jsonObject: JSONObject): HashMap<String, Any?> {
        val jsonMap = hashMapOf<String, Any?>()
        for (key in jsonObject.keys()) {
            // Blank keys, such as one made only of spaces, are left out of the map.
            if (key.isNotBlank()) {
                jsonMap[key] = jsonObject[key]
            }
        }
        return jsonMap
    }

    fun JSONObject.toStringMap(): HashMap<String, String> {
        val map = hashMapOf<String, String>()
        try {
            for (key in this.keys())
                    // optString returns "" for a missing key and the string form of a non-string
                    // value; any exception stops the loop and keeps the keys copied so far.
                    map[key] = this.optString(key, "")
        } catch (e: Exception) {
        }
        return map
    }
}
