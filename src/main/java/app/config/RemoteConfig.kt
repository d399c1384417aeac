/*
 * Holds remotely fetched, encrypted configuration. update asks AppPreferences.configFetcher for a
 * value, stores answers longer than 500 characters in a SharedPreferences entry and then lets the
 * subclass react in onUpdateSucceed. getConfigValue decodes the stored value once and caches the
 * plain text until the next save. The companion keeps app-wide settings (url, keys, ids) in
 * file-level variables, filled from a bundled encoded raw resource or by setConfig, and pushes ad
 * ids into the AdController.
 */
package app.config

import android.net.TrafficStats
import app.crypto.Cipher
import app.util.JsonUtils
import app.util.Logger2
import app.util.RawResourceReader
import app.util.TagLogger
import app.util.truncate
import ads2.AdController
import ads2.ServiceProviders
import com.lanmetec.common.R
import org.json.JSONObject

/**
 * Log labels telling whether a value was decoded just now or reused from the cache.
 */
private const val loadFromNew = "load_from____new"
private const val loadFromCached = "load_from_cached"

/**
 * Shared by every RemoteConfig through the companion accessors; empty until setConfig runs, and
 * fetchAppCfg treats a blank url as not yet loaded.
 */
private var url = ""
private var keyApp = ""
private var idFlurry = ""
private var idKochava = ""
private var keyJs = ""

abstract class RemoteConfig {
    /**
     * getCfgName is called during base construction, before subclass fields are initialised, so
     * overrides must not rely on subclass state.
     */
    val logger = TagLogger("cfg_process|${getCfgName()}")

    var tag = ""
    /**
     * Decoded copy of mFreshEncryptValue; null forces getConfigValue to decode again.
     */
    private var cachedConfig: String? = null
    /**
     * Computed once from getRemoteEncryptKey and then reused as the preference name.
     */
    private val cfgKeyLazy = lazy { Cipher.instance.toKey(getRemoteEncryptKey()) }

    val cfgKey: String
        get() = cfgKeyLazy.value

    abstract fun getRemoteEncryptKey(): String

    /**
     * The delegate is created at construction, which reads cfgKey and so calls getRemoteEncryptKey
     * then; before any save, reads return getRemoteEncryptKey() as the default.
     */
    var mFreshEncryptValue by AppPreferences.prefs.createStringPreference(cfgKey, getRemoteEncryptKey())

    fun saveFreshEncryptValue(v: String) {
        // Clearing the cache first makes the next getConfigValue decode the new value instead of
        // returning the old text.
        cachedConfig = null
        mFreshEncryptValue = v
    }

    abstract fun getCfgName(): String

    /**
     * Any decode exception yields an empty string, so a corrupt stored value behaves like an empty
     * config.
     */
    fun decryptFreshEncryptValue(): String {
        return try {
            Cipher.instance.codec().decode(mFreshEncryptValue)
        } catch (ex: Exception) {
            ""
        }
    }

    abstract fun onUpdateSucceed()

    fun getConfigValue(): String {
        var loadFrom = loadFromCached
        if (cachedConfig == null) {
            loadFrom = loadFromNew
            // Even an empty result is cached, so a failed decode is not retried until
            // saveFreshEncryptValue runs.
            cachedConfig = decryptFreshEncryptValue()
        }
        if (Logger2.instance.isEnabled()) {
            logger.logInfo { "getDecryptValue $loadFrom" + "encodeSize=${mFreshEncryptValue.length}" + " decodeSize=${cachedConfig?.length}" + " decodeValue=${cachedConfig?.truncate() }" }
        }
        return cachedConfig ?: ""
    }

    /**
     * Unlike decryptFreshEncryptValue, exceptions from decode reach the caller.
     */
    fun decryptRemoteEncryptKey(): String {
        return Cipher.instance.codec().decode(getRemoteEncryptKey())
    }

    abstract fun getAppId(): String

    abstract fun getAppKey(): String
    suspend fun update() {
        // Skips the fetch while getAppKey is empty, as for JsConfig until setKeyJs or setConfig
        // supplies key_js.
        if (getAppKey().isEmpty()) {
            logger.logInfo { "update $cfgKey ignore remoteID is empty" }
            return
        }
        logger.logInfo { "update $cfgKey" }

        // Tags socket traffic from this thread for TrafficStats accounting.
        TrafficStats.setThreadStatsTag(10000)
        try {
            val answer = AppPreferences.configFetcher.fetchValue(this)
            logger.logEvent("response", answer)

            // Answers of 500 characters or fewer count as failures and leave the stored value
            // untouched; a 120-character answer, for example, is only logged as fail.
            if (answer.length > 500) {
                logger.logEvent("update", "succeed")
                logger.logInfo { "update succeed ${javaClass.simpleName}" + " content=${answer.truncate() }" + " appID=[${getAppId()}] " + " appKey=[${getAppKey()}]" }

                // Order matters: saving clears the cache, getConfigValue then decodes the new
                // value for the log, and only afterwards may onUpdateSucceed drop state built from
                // the old value.
                saveFreshEncryptValue(answer)
                logger.logInfo { "update succeed ${javaClass.simpleName} content de =${getConfigValue()}" }

                onUpdateSucceed()
            } else {
                logger.logEvent("update", "fail")
                logger.logWarn { "update fail ${javaClass.simpleName}" + " content=${answer.truncate() }" + " appID=[${getAppId()}] " + " appKey=[${getAppKey()}]" }
            }
        } catch (e: Exception) {
            // a failed update keeps the cached value
        }
    }

    companion object {
        fun getAdController(): AdController {
            return adControllerLazy.value
        }

        fun getUrl(): String {
            return url
        }

        fun setUrl(value: String) {
            url = value
        }

        fun getKeyApp(): String {
            return keyApp
        }

        fun setKeyApp(value: String) {
            keyApp = value
        }

        fun getIdFlurry(): String {
            return idFlurry
        }

        fun setIdFlurry(value: String) {
            idFlurry = value
        }

        fun getIdKochava(): String {
            return idKochava
        }

        fun setIdKochava(value: String) {
            idKochava = value
        }

        fun getKeyJs(): String {
            return keyJs
        }

        fun setKeyJs(value: String) {
            keyJs = value
        }

        /**
         * Resolved on the first getAdController call, which parseAdKey makes.
         */
        private val adControllerLazy: Lazy<AdController> = ServiceProviders.getManagerLazy()

        /**
         * Decodes the bundled app_config only while url is blank, so after one success later calls
         * just log. The decoded JSON's content field is itself a JSON string, parsed a second time
         * before setConfig. Any exception is logged and leaves the settings as they were.
         */
        fun fetchAppCfg() {
            try {
                var from = loadFromCached
                if (url.isNullOrBlank()) {
                    from = loadFromNew
                    val jsonUtils = JsonUtils.instance
                    val contentDecode = Cipher.instance.codec().decode(RawResourceReader.instance.readRawText(R.raw.app_config))
                    Logger2.instance.logInfo { "CiperUtil decode $contentDecode" }
                    val config = jsonUtils.parseJsonObject(jsonUtils.getString(jsonUtils.parseJsonObject(contentDecode), "content"))

                    setConfig(config)
                }

                Logger2.instance.logInfo { "cfg_process|getAppCfg $from $url $keyApp $keyJs" }
            } catch (ex: Exception) {
                Logger2.instance.logWarn { "cfg_process|getAppCfg ${ex.message} ${this.javaClass.simpleName}" }
            }
        }

        /** Reads the bundled app config, before any update. */
        fun init() = fetchAppCfg()

        /** Takes the ad ids and the API settings of a config. */
        fun setConfig(config: JSONObject) {
            val jsonUtils = JsonUtils.instance
            // Ad ids are applied before the api fields, so an exception here leaves url and the
            // keys unchanged.
            parseAdKey(config)

            val jsonObject = jsonUtils.getJsonObject(config, "api")
            // Once url is non-blank, fetchAppCfg skips the bundled resource.
            url = jsonUtils.getString(jsonObject, "url")

            keyJs = jsonUtils.getString(jsonObject, "key_js")
            keyApp = jsonUtils.getString(jsonObject, "key_app")
            idFlurry = jsonUtils.getString(jsonObject, "id_flurry")
            idKochava = jsonUtils.getString(jsonObject, "id_kochava")
        }

        fun isNotPublishToHw(): Boolean {
            return !isPublishToHw()
        }

        fun isPublishToHw(): Boolean {
            // Compares keyJs with a fixed value, so the result is false while keyJs is still
            // empty.
            val isPublishHW = keyJs == "gbMgP3GtAND3ALhkmrQoc9"
            Logger2.instance.logInfo { "cfg_process|getAppCfg isPublishToHW = $isPublishHW" }

            return isPublishHW
        }

        fun parseAdKey(jsonObject: JSONObject) {
            val jsonUtils = JsonUtils.instance
            val ads = jsonUtils.getJsonObject(jsonObject, "ads")
            // Writes the banner, cp and native ids into the controller's shared mAdKeyInfo.
            val adIds = getAdController().mAdKeyInfo
            adIds.withBanner(jsonUtils.getString(jsonUtils.getJsonObject(ads, "banner"), "id"))
            adIds.withInterstitial(jsonUtils.getString(jsonUtils.getJsonObject(ads, "cp"), "id"))
            adIds.withNative(jsonUtils.getString(jsonUtils.getJsonObject(ads, "native"), "id"))
        }
    }
}
