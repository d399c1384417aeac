/*
 * Gathers device and app facts from the platform: identifiers, version data, locale and UI mode.
 * buildMessage joins the UI mode, locale, OS release, language and package name into one JSON
 * string. Several readers go through AppPreferences.app, so it must be set before they are called.
 * The advertising id and UI mode readers fall back to fixed strings instead of throwing.
 */
package app.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.provider.Settings
import app.crypto.Cipher
import app.config.AppPreferences
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale
import org.json.JSONObject

object DeviceInfo {

    /**
     * Ignores the context and always returns an empty string.
     */
    fun getEmptyId(context: Context): String {
        return ""
    }

    /**
     * Reads the installed package's version code as a Long through the package manager.
     */
    fun getVersionCode(): Long =
        AppPreferences.app.packageManager.getPackageInfo(AppPreferences.app.packageName, 0).longVersionCode

    /** The id an ad network knows this device by as a test device: the MD5 of its Android id. */
    fun getTestDeviceId(context: Context): String =
        Cipher.md5(Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: "").uppercase()

    /**
     * The Play services call blocks. A null info or id gives an empty string, and any exception
     * gives the marker "gaid_fail", so callers can tell a failure from a missing id.
     */
    fun getAdvertisingId(context: Context): String {
        AppLogger.logInfo { "getGAID start" }

        try {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            val gaid = adInfo?.id ?: ""
            AppLogger.logInfo { "getGAID done , GAID = $gaid" }
            return gaid
        } catch (e: Exception) {
            AppLogger.logWarn { "GAID = ${e.message} $e" }
        }
        return "gaid_fail"
    }

    /**
     * For example, a phone set to English with useFixedPackage false gives dt=normal, lo=en,
     * os=android plus the release, lang=en, and ap set to this app's package name.
     */
    fun buildMessage(
        useFixedPackage: Boolean = false,
        lang: String = ""
    ):String {
        val jsonObj = JSONObject()
        jsonObj.put("dt", uiModeName)
        jsonObj.put("lo", Locale.getDefault().language.lowercase(Locale.getDefault()))
        jsonObj.put("os", "android " + Build.VERSION.RELEASE.lowercase(Locale.getDefault()))
        // An empty lang falls back to simpleLanguage, so callers pass a value only to override the
        // device language.
        if(lang .isEmpty()) {
            jsonObj.put("lang", simpleLanguage) // ok 右边传值 String 类型的
        }else{
            jsonObj.put("lang", lang) // ok 右边传值 String 类型的
        }


        if (useFixedPackage) {
            jsonObj.put("ap", "ace.vr.video.music.downloader")
        } else {
            jsonObj.put("ap", AppPreferences.app.packageName)
        }

        val msg = jsonObj.toString()
        AppLogger.logInfo { "device msg = $msg" }
        return msg
    }

    val simpleLanguage: String
        get() {
            val locale = Locale.getDefault()
            // Uses the lower-cased language code, or "en" when there is no default locale. Only
            // Chinese with country tw or hk becomes zh-TW, so zh with cn stays "zh".
            var l = if (locale != null) locale.language?.lowercase(Locale.getDefault()) ?: "" else "en"
            if (locale != null) {
                val c = locale.country?.lowercase(Locale.getDefault()) ?: ""
                AppLogger.logInfo { "getSimpleLanguage l=$l c=${c}" }
                if (l == "zh") {
                    if (c == "tw" || c == "hk") l = "zh-TW"
                }
            }
            return l
        }

    val appVersionName: String
        get() {
            val context = AppPreferences.app
            val packageName = context.packageName
            var versionName: String? = ""

            val packageManager = context.packageManager
            try {
                val packageInfo = packageManager.getPackageInfo(packageName, 0)
                versionName = packageInfo.versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return versionName!!
        }

    val uiModeName: String
        get() {
            var model = ""
            try {
                val uiMode = AppPreferences.app.resources.configuration.uiMode
                val sb = StringBuilder()
                // Masks off everything but the type bits of uiMode, so night mode flags do not
                // change the result. A type not listed here gives "unknown", and any exception
                // gives "error".
                when (uiMode and Configuration.UI_MODE_TYPE_MASK) {
                    Configuration.UI_MODE_TYPE_UNDEFINED -> sb.append("undefined")
                    Configuration.UI_MODE_TYPE_NORMAL -> sb.append("normal")
                    Configuration.UI_MODE_TYPE_DESK -> sb.append("desk")
                    Configuration.UI_MODE_TYPE_CAR -> sb.append("car")
                    Configuration.UI_MODE_TYPE_TELEVISION -> sb.append("television")
                    Configuration.UI_MODE_TYPE_APPLIANCE -> sb.append("appliance")
                    Configuration.UI_MODE_TYPE_WATCH -> sb.append("watch")
                    else -> sb.append("unknown")
                }
                model = sb.toString()
            } catch (ignored: Exception) {
                model = "error"
            }
            return model
        }
}
