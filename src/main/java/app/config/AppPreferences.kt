/*
 * Holds the app-wide configuration objects, preferences and silence manager in one singleton, and
 * exposes each under several names. init must run first: it stores the Application, opens the
 * private preferences once, and builds the config objects, the fetcher and the silence manager.
 * Reading any lateinit member or prefs before init throws. update then refreshes both configs at
 * the same time in the background and tells the caller on the main thread whether the app config
 * value changed.
 */
package app.config

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import app.crypto.Cipher
import app.util.AnalyticsTracker
import app.util.AppLog
import app.util.DeviceInfo
import app.util.JsonUtils
import app.util.VolumeChangeObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * SharedPreferences持久化存储管理类
 * 提供应用全局配置、分析工具和静音管理功能的单例访问点
 * 负责应用级配置的初始化和管理
 */
object AppPreferences {
    /**
     * Stays null until the first init, so the prefs getter below throws a NullPointerException
     * through !! when it is read before init.
     */
    private var mPrefs: SharedPreferences? = null

    /** 调试模式开关 */
    val isDebug = false

    /** 应用标签 */
    val appTag = "tiny2pretty"
    fun getTag() = appTag

    /** The languages the app offers, as locale tags. */
    val SUPPORTED_LANGUAGES = arrayOf("en", "es", "pt", "fr", "hi", "ar", "id")

    /** 延迟初始化的Application上下文 */
    val mAppContext: Context by lazy { mApp.applicationContext }

    /** 应用配置信息 */
    lateinit var mCfgApp: AppConfig

    /** 猴子测试参数配置 */
    lateinit var mCfgMonkey: JsConfig

    /** Fetches the remote configs' new values. */
    lateinit var mConfigFetcher: ValueFetcher

    /** 应用实例，使用前需要确保已初始化 */
    lateinit var mApp: Application

    /** 应用自动静音管理类 */
    lateinit var mAutoSilenceMgr: AutoSilenceMgr

    /** SharedPreferences实例，使用前需要确保已初始化 */
    val prefs: SharedPreferences
        get() = mPrefs!!
    val preferences: SharedPreferences get() = prefs

    // The same members under the property and getter names their callers use.
    val cfgApp: AppConfig get() = mCfgApp
    /**
     * Each JvmName renames its function so that its JVM signature does not clash with the getX
     * getter that the property beside it already generates.
     */
    @JvmName("cfgApp") fun getCfgApp() = mCfgApp
    val cfgMonkey: JsConfig get() = mCfgMonkey
    @JvmName("cfgMonkey") fun getCfgMonkey() = mCfgMonkey
    val app: Application get() = mApp
    @JvmName("app") fun getApp() = mApp
    val appContext: Context get() = mAppContext
    @JvmName("appContext") fun getAppContext() = mAppContext
    val autoSilenceMgr: AutoSilenceMgr get() = mAutoSilenceMgr
    @JvmName("autoSilenceMgr") fun getAutoSilenceMgr() = mAutoSilenceMgr
    val configFetcher: ValueFetcher get() = mConfigFetcher

    /**
     * 获取广告配置信息
     */
    fun getAds(): JSONObject {
        return JsonUtils.getJsonObject(mCfgApp.getAppJson(), "ads")
    }

    /**
     * 从应用配置中读取字符串，值为空白时返回默认值
     * @param key 配置键名
     * @param default 默认值
     */
    fun getConfigString(key: String, default: String = ""): String {
        val value = JsonUtils.getString(mCfgApp.getAppJson(), key)
        // A blank value such as "  " counts as missing, so the default is returned.
        if (value.isBlank()) {
            return default
        }
        return value
    }

    /** Stores a value that getConfigString returns from now on, and keeps it in the preferences. */
    fun setConfigString(key: String, value: String) {
        // Written into the in-memory JSON, so getConfigString sees the value at once. apply then
        // writes it to the preferences asynchronously.
        mCfgApp.getAppJson().put(key, value)
        prefs.edit().putString(key, value).apply()
    }

    fun getDeviceInfo(): String = DeviceInfo.buildMessage()

    /**
     * 初始化应用配置
     * 设置Application上下文、初始化SharedPreferences和各功能管理器
     * @param app 应用实例
     * @return SharedPreferences实例
     */
    fun init(app: Application): SharedPreferences {
        mApp = app
        val cipher = Cipher.getInstance()
        if (cipher != null) {
            AppLog.log { "error cc : " + cipher.getError() }
        }
        // Only the first call builds these objects. A later call replaces mApp but keeps the
        // existing config, fetcher and silence manager.
        if (mPrefs == null) {
            mPrefs = app.applicationContext.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
            RemoteConfig.init()
            mCfgApp = AppConfig()
            // Needs mCfgApp to be assigned on the line above, because it reads that object's field
            // straight away.
            ads3.AdListManager.decodeAdList(mCfgApp.mFreshEncryptValue)
            mCfgMonkey = JsConfig()
            mConfigFetcher = ads3.ApiMgr
            val silenceMgr = AutoSilenceMgr()
            // mVolumeMgr is lateinit, so it must be set here before any listen, mute or volume
            // call on the manager.
            silenceMgr.mVolumeMgr = VolumeChangeObserver(app.applicationContext)
            mAutoSilenceMgr = silenceMgr
        }
        // Outside the guard, so the analytics setup runs again on every init.
        AnalyticsTracker.init(app)
        return mPrefs!!
    }

    /**
     * 更新应用配置与猴子测试参数
     * @param onCfgDone 应用配置更新完成回调，参数表示配置是否发生变化；回调运行在主线程
     */
    fun update(onCfgDone: (Boolean) -> Unit) {
        // The two child launches run at the same time. Only the app config reports back, and the
        // JsConfig refresh gives no completion signal.
        GlobalScope.launch {
            launch {
                // The value is taken before and after the update. For example, an unchanged value
                // makes string == updated, so the callback receives false.
                val string = mCfgApp.getConfigValue()
                mCfgApp.update()
                val updated = mCfgApp.getConfigValue()
                withContext(Dispatchers.Main) {
                    onCfgDone(string != updated)
                }
            }

            launch {
                mCfgMonkey.update()
            }
        }
    }

}
