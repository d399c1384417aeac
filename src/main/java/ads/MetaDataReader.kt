/*
 * Reads string values from the application's manifest meta-data and falls back to a default when
 * the lookup fails or the key is absent; readMetaLong parses marked long values out of those
 * strings.
 */
package ads

import android.app.Application
import android.content.pm.PackageManager

internal object MetaDataReader {

    // long values are stored as strings ending with "[long]"
    fun readMetaLong(key: String, defaultValue: Long = 0): Long {
        var value = defaultValue
        try {
            var time = readMetaString(key, "")
            // Without the marker the default stays: "1700" yields 0, while "1700[long]" yields
            // 1700.
            if (time.contains("[long]")) {
                time = time.replace("[long]", "")
                // A malformed number throws NumberFormatException, which is caught below and
                // leaves the default.
                value = time.toLong()

            }
        } catch (e: Exception) {
            logger.error { "metaData getLong error ${e.message}" }
            e.printStackTrace()
        }
        return value
    }

    fun readMetaData(application: Application, key: String, defaultValue: String): String {
        try {
            // 获取包管理器
            val packageManager = application.packageManager
            // 获取应用信息
            val applicationInfo =
                packageManager?.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
            // 获取 Application 节点下的自定义参数
            val metaData = applicationInfo?.metaData
            // 获取数据
            return metaData?.getString(key) ?: defaultValue
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return defaultValue
        }
    }

    /**
     * The default here is "none", so a missing channel reads as "none" rather than empty.
     */
    fun readMetaString(key: String, defaultValue: String = "none"): String {
        return readMetaData(AppHolder.application, key, defaultValue)
    }
}
