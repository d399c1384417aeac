/*
 * Holds the app's settings, both as fields backed by AppPreferences and as a JSON config obtained
 * through RemoteConfig. getAppJson parses the stored config value once. It records the "blocked"
 * flag and the "timestamp", then unwraps the "content" string into the object it caches. When that
 * object lacks "api", it falls back to content decrypted from a bundled raw resource.
 * onUpdateSucceed clears the cache, then reparses and pushes the result back through setConfig,
 * and tag checks such as isUnderReview read the cached object. Many accessors are aliases over the
 * same few preferences, so a write through one changes what the others return.
 */
package app.config

import android.os.Environment
import app.ads.AdConfig
import app.util.DeviceInfo
import app.util.JsonUtils
import app.util.RawResourceReader
import com.lanmetec.common.R
import java.io.File
import java.util.Random
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each m-prefixed field delegates to AppPreferences.preferences under the quoted key, so reads and
 * writes go to the stored value and the default applies only while the key holds nothing.
 */
class AppConfig : RemoteConfig() {
    var mRealPersonLevel by intPref(AppPreferences.preferences, "real_person_level", 0)

    /**
     * Computed once when the object is built and used as the fallback for mDownloadDir.
     */
    val defaultDownloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/vdVideo"
    var mDownloadDir by stringPref(AppPreferences.preferences, "download_dir", defaultDownloadDir)
    var mPrivateDownloadDir by stringPref(AppPreferences.preferences, "private_download_dir", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/.vdVideo")
    var mAppLanguage by stringPref(AppPreferences.preferences, "app_language", "")
    var mHomePageUrl by stringPref(AppPreferences.preferences, "home_page_url", "https://www.google.com")
    /**
     * Holds JSON array text and starts as the empty array "[]".
     */
    var mAdClickRecorder by stringPref(AppPreferences.preferences, "click_recorder", JSONArray().toString())
    var mVREnable by booleanPref(AppPreferences.preferences, "vr_enable", false)
    var mDownloadHidden by booleanPref(AppPreferences.preferences, "download_hidden", false)
    var mMusicDownloadDir by stringPref(AppPreferences.preferences, "music_dir", Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/vdMusic")
    /**
     * The default is the construction time in milliseconds as a string, so a read before any write
     * gives the time this object was created.
     */
    var mShowAdDialogTime by stringPref(AppPreferences.preferences, "show_ad_dialog_time", System.currentTimeMillis().toString())
    var mRated by booleanPref(AppPreferences.preferences, "rated", false)
    var mDownloadSucceed by booleanPref(AppPreferences.preferences, "download_succeed", false)
    var mRateAutoShowTimes by intPref(AppPreferences.preferences, "rated_show_times", 0)
    var mRateContent by stringPref(AppPreferences.preferences, "rated_default", "");
    var mInstallRefer by stringPref(AppPreferences.preferences, "install_refer", "")

    /**
     * Starts true and becomes false only in getAppJson, when the config's "blocked" value is
     * exactly "false".
     */
    private var blocked = true
    /**
     * Null means the config has not been parsed yet; getAppJson fills it and onUpdateSucceed
     * empties it.
     */
    private var cachedJson: JSONObject? = null
    /**
     * Stays empty until refreshAdInfo runs; getAdInfo and getDeviceId only read it.
     */
    private var cachedAdInfo: String = ""

    /**
     * For version code 42 these give "42", "r42" and "v42"; the last two are the tag names hasTag
     * matches.
     */
    val versionCode by lazy { DeviceInfo.getVersionCode().toString() }
    val reviewTag by lazy { "r" + DeviceInfo.getVersionCode() }
    val versionTag by lazy { "v" + DeviceInfo.getVersionCode() }

    /**
     * Filled by the first setTestDeviceID(true) call and reused by later calls.
     */
    private var testDeviceId = ""

    override fun getCfgName() = "CfgApp"

    override fun getAppId(): String = AppPreferences.mAppContext.packageName

    override fun getAppKey(): String = getKeyApp()

    override fun getRemoteEncryptKey() = RawResourceReader.readRawText(R.raw.a)

    /**
     * The cache must be cleared first, or getAppJson would return the old object instead of
     * parsing the new value before setConfig.
     */
    override fun onUpdateSucceed() {
        cachedJson = null
        setConfig(getAppJson())
        ads3.AdListManager.decodeAdList(mFreshEncryptValue)
    }

    fun refreshAdInfo() {
        cachedAdInfo = DeviceInfo.getAdvertisingId(AppPreferences.mAppContext)
    }

    fun getAdInfo(): String {
        return cachedAdInfo
    }

    private var lastTimestamp: Long = 0

    /**
     * A result without "api" is only logged and is still returned, so callers must not assume the
     * key exists.
     */
    fun getDefaultConfig(): JSONObject {
        val content = JsonUtils.getJsonString(decryptRemoteEncryptKey(), "content")
        val json = JsonUtils.parseJsonObject(content)
        if (!json.has("api")) {
            logger.warn { "defaultJson is error" }
        } else {
            logger.debug { "defaultJson is valid" }
        }
        return json
    }

    fun getAppJson(): JSONObject {
        if (cachedJson == null) {
            // getConfigValue comes from RemoteConfig, and its "content" field is itself a JSON
            // string that is parsed a second time below.
            val appJson = JsonUtils.parseJsonObject(getConfigValue())
            logger.debug { "app json = " + appJson }
            val blockStr = JsonUtils.getString(appJson, "blocked")
            var isBlocked = true
            // Any other value, such as "False" or a missing key, leaves the app blocked.
            if (!blockStr.isBlank() && blockStr == "false") {
                isBlocked = false
            }
            logger.debug { "blockStr = " + blockStr + " blocked = " + isBlocked }
            blocked = isBlocked
            // A missing timestamp becomes 0.
            lastTimestamp = appJson.optLong("timestamp", 0)
            val content = JsonUtils.getString(appJson, "content")
            cachedJson = JsonUtils.parseJsonObject(content)
            // The bundled default replaces the remote content whenever the remote content lacks
            // "api".
            if (!cachedJson!!.has("api")) {
                cachedJson = getDefaultConfig()
            }
            // When neither source has "api", the parsed object is still kept and only a warning is
            // logged.
            if (!cachedJson!!.has("api")) {
                logger.warn { "invalid json $appJson" }
            }
            val resultJson = cachedJson!!
            logger.debug { "json has api=" + resultJson.has("api") + " default=" + getDefaultConfig().has("api") }
        }
        // This ensures a non-null return even if parsing produced nothing.
        if (cachedJson == null) cachedJson = JSONObject()
        return cachedJson!!
    }

    /**
     * Returns the default when the key is absent or cannot be read as a boolean.
     */
    fun getBoolean(key: String, default: Boolean): Boolean = getAppJson().optBoolean(key, default)

    // The config and the folders under the names their callers use.
    fun getConfigJson(): JSONObject = getAppJson()
    /**
     * These aliases all read the same cached config or the same preferences, so they never
     * disagree with one another.
     */
    fun toJson(): JSONObject = getAppJson()
    val jsonConfig: JSONObject get() = getAppJson()
    fun getDownloadDir(): String = mDownloadDir
    fun downloadDir(): String = mDownloadDir
    fun publicDownloadDir(): String = mDownloadDir
    fun getSavePath(): String = mDownloadDir
    val homeDir: String get() = mDownloadDir
    fun getHiddenDir(): String = mPrivateDownloadDir
    fun privateDownloadDir(): String = mPrivateDownloadDir
    val privateDownloadDir: String get() = mPrivateDownloadDir
    fun getMusicDir(): String = mMusicDownloadDir
    val musicVideoPath: String get() = mMusicDownloadDir
    val videoDir: String get() = mMusicDownloadDir
    /**
     * Writing isHidden, hiddenDirectory or normalDirectory stores the new value in preferences
     * straight away.
     */
    var isHidden: Boolean
        get() = mDownloadHidden
        set(value) { mDownloadHidden = value }
    var hiddenDirectory: String
        get() = mPrivateDownloadDir
        set(value) { mPrivateDownloadDir = value }
    var normalDirectory: String
        get() = mDownloadDir
        set(value) { mDownloadDir = value }
    fun isVrEnabled(): Boolean = mVREnable
    fun setVrEnabled(enabled: Boolean) { mVREnable = enabled }
    fun setRateUs(rated: Boolean) { mRated = rated }
    fun setDownloadSucceed(succeed: Boolean) { mDownloadSucceed = succeed }
    fun getLastUpdatePromptTime(): String = mShowAdDialogTime
    fun setLastUpdatePromptTime(time: String) { mShowAdDialogTime = time }
    fun getGuid(): String = ensureGuid()
    fun getDeviceId(): String = getAdInfo()

    /** Whether the volume may be turned down by itself; off while a video plays. */
    var autoSilence = true
    fun setEnabled(enabled: Boolean) { autoSilence = enabled }

    /** Keeps keys apart per app version. */
    fun getKeySuffix(): String = versionTag

    /**
     * Returns true if either download folder exists, even an empty one; an exception from the
     * check leaves the result false.
     */
    fun hasDownloadedVideo(): Boolean {
        var hasDownload = false
        try {
            if (File(mDownloadDir).exists() || File(mPrivateDownloadDir).exists()) {
                hasDownload = true
            }
        } catch (e: Exception) {
            logger.warn { "hasDownload " + hasDownload + " " + e.toString() }
        }
        logger.debug { "video downloaded $hasDownload" }
        return hasDownload
    }

    /**
     * A blank or missing "tag" returns defaultResult without splitting anything.
     */
    fun hasTag(tagName: String, defaultResult: Boolean): Boolean {
        val tag = getAppJson().optString("tag") ?: ""
        if (tag.isBlank()) {
            logger.warn { "hasTag , tag is blank " + tag }
            return defaultResult
        }
        logger.debug { "hasTag " + tag }
        // This matches whole tags, so a tag string "v42,r42" holds "v42" and "r42" but not "r4".
        return !tag.isBlank() && tag.split(Regex("[^A-Za-z0-9]+")).contains(tagName)
    }

    /**
     * Passing false clears AdConfig.isTestDevice but keeps any test id already loaded, so a later
     * true reuses it.
     */
    fun setTestDeviceID(enable: Boolean) {
        var message = ""
        AdConfig.isTestDevice = enable
        if (!AdConfig.isTestDevice) {
            message = "this device is not a test device"
        } else if (!testDeviceId.isBlank()) {
            message = "this device is test device, test id has loaded! testID=" + testDeviceId
        } else {
            testDeviceId = DeviceInfo.getTestDeviceId(AppPreferences.mAppContext)
            message = "create new test id! testID=" + testDeviceId
        }
        logger.debug { "setTestDeviceID  " + message + " , isTest = " + AdConfig.isTestDevice }
    }

    /**
     * Because the default is true, a config without "tag" counts as under review. At version 42,
     * the tag "v42,r42" gives true and "v42" alone gives false.
     */
    fun isUnderReview(): Boolean {
        val underReview = hasTag(reviewTag, true)
        val message = "has tag = " + underReview
        logger.debug { "isUnderReview = " + underReview + " " + message + ", hasTag=" + hasTag(reviewTag, true) }
        return underReview
    }

    private var _mGUID by stringPref(AppPreferences.preferences, "app_guid", "")
    /**
     * The first call stores a random UUID; later calls, even after a restart, return the same
     * stored string.
     */
    fun ensureGuid(): String {
        if (_mGUID.isEmpty()) {
            _mGUID = UUID.randomUUID().toString()
        }
        return _mGUID
    }

    private var mUserAgent by stringPref(AppPreferences.preferences, "userAgent", "")

    // Picks a random user agent once and keeps it in the preferences
    val userAgent: String by lazy {
        // A random entry is picked only when nothing is stored yet.
        if (mUserAgent.isNullOrBlank()) {
            val uas = arrayListOf(
                "Mozilla/5.0 (Linux; Android 8.0.0; SM-G930F Build/R16NW; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/74.0.3729.157 Mobile Safari/537.36",
                "Mozilla/5.0 (Linux; Android 8.0.0; ANE-LX1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/74.0.3729.157 Mobile Safari/537.36",
                "Mozilla/5.0 (Linux; Android 8.0.0; SM-G935F Build/R16NW; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/74.0.3729.157 Mobile Safari/537.36",
                "Mozilla/5.0 (Linux; Android 8.0.0; moto g(6) play Build/OPP27.91-143) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Mobile Safari/537.36",
                "Mozilla/5.0 (Linux; Android 8.0.0; SAMSUNG SM-G950F Build/R16NW) AppleWebKit/537.36 (KHTML, like Gecko) SamsungBrowser/7.2 Chrome/59.0.3071.125 Mobile Safari/537.36",
                "Mozilla/5.0 (Linux; Android 8.0.0; WAS-LX3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.80 Mobile Safari/537.36",
                "Mozilla/5.0 (Linux; Android 8.0.0; FLA-LX3 Build/HUAWEIFLA-LX3) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/69.0.3497.100 Mobile Safari/537.36"
            )
            val uaslen = uas.size
            mUserAgent = if (uaslen > 0) {
                // Picks an index from 0 to 6 among the seven entries and stores the chosen string
                // in preferences.
                uas[Random().nextInt(uaslen)]
            } else {
                ""
            }
        }
        // The lazy value is read once per object, so a later change to mUserAgent is not seen
        // here.
        mUserAgent
    }
}
