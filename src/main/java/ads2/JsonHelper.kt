package ads2

import org.json.JSONObject

// Walks nested objects by key; any failure yields an empty object.
fun parseJsonPath(rawJson: String?, vararg keys: String): JSONObject {
    return try {
        var out = JSONObject(rawJson)
        for (key in keys) {
            // With no keys, the parsed root object itself is returned.
            out = out.getJSONObject(key)
        }
        out
    } catch (e: Exception) {
        JSONObject()
    }
}

fun optStringOr(json: JSONObject?, key: String, default: String): String {
    if (json == null) return default
    // getString throws on a missing key, which then falls back to default.
    val result = try { json.getString(key) } catch (e: Exception) { null }
    return result ?: default
}
