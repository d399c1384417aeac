/*
 * Lazily reads app facts once per process: the version name comes from the package manager, the
 * name from resources, and the channel and publish time from manifest meta-data; fullVersion joins
 * version and channel.
 */
package ads

import ads2.ContextHelper
import com.tiny.domain.R

/**
 * App information read from the package and the manifest meta-data
 * (MANDI_CHANNEL, MANDI_PUBLISH_TIME).
 */
object AppInfo {
    val versionName: String by lazy {
        AppHolder.application.packageManager.getPackageInfo(AppHolder.application.packageName,0)?.versionName ?: ""
    }

    val appName: String by lazy {
        ContextHelper.getStringRes(R.string.app_name)
    }

    val channelName: String by lazy {
        MetaDataReader.readMetaString("MANDI_CHANNEL")
    }

    val publishTime: Long by lazy {
        MetaDataReader.readMetaLong("MANDI_PUBLISH_TIME")
    }
    val fullVersion: String by lazy {
        versionName + "." + channelName
    }

    /**
     * Compares the enum constant's name case-insensitively, so a channel value "oppo" matches
     * OPPO.
     */
    fun isChannel(channel: Channel): Boolean {
        return channel.name.equals(channelName, ignoreCase = true)
    }
}
