/*
 * Holds the app's ad and guide settings, read on demand from the remote config that AppPreferences
 * keeps. Numeric tuning values come from the "bar_cfg" JSON object through getBarConfigInt, and
 * any value that is absent there falls back to the default written in the code. Boolean switches
 * are read from getCfgApp(). The web-ad and guide checks log each decision together with the raw
 * switch state, which describeSwitch formats.
 */
package app.ads

import app.config.AppPreferences
import app.config.booleanPref
import app.util.AppLog
import app.util.IntervalGate
import app.util.PrefixedLogger

object AdConfig {

    var adcLog = PrefixedLogger("ADC")

    /**
     * The gap is read once, when the object is first initialized, and converted from seconds to
     * milliseconds; with the default of 10 this gives 10000 ms. Later config changes do not affect
     * it unless the property is reassigned.
     */
    var showGapCooldown = IntervalGate(getAdClickGap()*1000L, "showGapCp")

    private val hidePopAdKey = "hide_pop_ad"
    private val hideAdByCloakKey = "hide_ad_by_cloak"
    private val hideDialogAdKey = "hide_dialog_ad"
    private val showGuideKey = "show_guide"
    /**
     * The key is built on first access only, so the suffix is fixed from whatever config is loaded
     * at that moment.
     */
    val blackAdKeyLazy = lazy { "block_black_ad_" + AppPreferences.getCfgApp().getKeySuffix() }

    var isTestDevice: Boolean by booleanPref(
        AppPreferences.prefs,
        "is_test_device",
        false
    )

    /**
     * Returns the default when "bar_cfg" is missing, when the key is absent, or when optInt cannot
     * convert the value. For example, {"bar_cfg":{"ad_click_gap":5}} gives 5 for "ad_click_gap".
     */
    fun getBarConfigInt(key: String, default: Int): Int {
        return AppPreferences.getAds().optJSONObject("bar_cfg")?.optInt(key, default) ?: default
    }

    fun getAdClickGap(): Int {
        return getBarConfigInt("ad_click_gap", 10)
    }

    fun getAutoSilenceRestoreMinute(): Int =
        getBarConfigInt("mAutoSileRestoreMinute", 200 * 100)

    fun getAdmobRectPadding(): Int =
        getBarConfigInt("admob_rect_padding", 0)

    fun isAdHiddenFallback(): Boolean = false

    /**
     * Only a configured value of exactly 1 enables the button; 0, 2 or a missing key all disable
     * it.
     */
    fun isBottomCloseButtonEnabled(): Boolean = getBarConfigInt("ad_bottom_close_button", 0) == 1

    fun getGyroAddGap(): Int =
        getBarConfigInt("gyr_add_gap", 16)

    fun getGyroCreateEventTime(): Int =
        getBarConfigInt("gyr_create_event_time", 240)

    var caseLogger : (String) -> Unit = { case ->
        AppLog.logEvent("vip_case", case)
    }

    fun describeSwitch(switchName: String, default: Boolean = false): String {
        return "$switchName=${AppPreferences.getCfgApp().getBoolean(switchName, default)}"
    }

    // 审核期间或远程开关 hide_web_ad 打开时关闭网页广告
    fun isWebViewAdEnabled(): Boolean {
        // Ads start enabled. Review status is checked before the remote switch, so it takes
        // priority, and the case text stays empty when only the switch disables ads.
        var enable = true
        var case = ""
        val cfgApp = AppPreferences.getCfgApp()
        if (cfgApp.isUnderReview()) {
            enable = false
            case = "under review"
        } else if (cfgApp.getBoolean(hideWebAdKey, false)) {
            enable = false
        }

        adcLog.logInfo {
            "webViewAdEnable $enable | case=$case | ${describeSwitch(getHideWebAdKey())}"
        }
        return enable
    }

    fun shouldShowGuide(): Boolean {
        // The case is always empty because this check has a single cause, the show_guide switch.
        val case = ""
        val enable = AppPreferences.getCfgApp().getBoolean(showGuideKey, false)


        adcLog.logInfo {
            "guideVisible $enable | case=$case | ${describeSwitch(getShowGuideKey())}"
        }

        return enable

    }

    @JvmStatic
    fun getHideWebAdKey(): String  = hideWebAdKey

    @JvmStatic
    fun getShowGuideKey(): String  = showGuideKey

    private val hideWebAdKey= "hide_web_ad"

}
