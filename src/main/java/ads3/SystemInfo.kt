package ads3

import android.os.Build
import app.config.AppPreferences
import app.util.DeviceInfo
import app.util.JsonUtils
import java.security.MessageDigest
import java.util.TimeZone

/** What the API requests tell of the device, and the digest that signs them. */
object SystemInfo {
    /** The device as the config request describes it: DeviceInfo's message (dt, lo, os, lang, ap). */
    @Suppress("UNCHECKED_CAST")
    fun getDeviceInfo(): HashMap<String, Any> =
        JsonUtils.toMap(JsonUtils.parseJsonObject(DeviceInfo.buildMessage())) as HashMap<String, Any>

    /** The parameters every upload carries. */
    fun getRequestParams(): HashMap<String, Any> = hashMapOf(
        "os" to "android",
        "sdk" to Build.VERSION.SDK_INT,
        "model" to "${Build.BRAND} ${Build.MODEL}",
        "package" to AppPreferences.appContext.packageName,
        "tz" to TimeZone.getDefault().id
    )

    /** The SHA-1 of the text as lowercase hex. */
    fun sha1(text: String): String =
        MessageDigest.getInstance("SHA-1").digest(text.toByteArray(Charsets.UTF_8)).joinToString("") { "%02x".format(it) }
}
