/*
 * Finds which installed app would handle an intent and returns that app's label and icon, and also
 * copies plain text to the system clipboard. resolveAppInfo asks the package manager of the
 * application held by AppPreferences for matching activities. It then loads the application info
 * for the first match's package.
 */
package app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import app.config.AppPreferences

object AppInfoHelper {
    val instance: AppInfoHelper get() = this

    fun resolveAppInfo(intent: Intent): Pair<String, Drawable?>? {
        val packageManager = AppPreferences.app.packageManager
        val activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
        logInstance.logInfo { "APP LABEL ${activities.size}" }

        // With no matching activity the result is null. A package that cannot be found still
        // yields a pair, with the label "unknown" and a null icon.
        if (activities.isEmpty()) {
            return null
        }

        val appInfo = try {
            val packageName = activities.first().activityInfo.packageName
            logInstance.logInfo { "APP LABEL $packageName" }

            packageManager.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            logInstance.logInfo { "APP LABEL $e" }
            null
        }

        val label = appInfo?.let { packageManager.getApplicationLabel(it) } ?: "unknown"
        val icon = appInfo?.let { packageManager.getApplicationIcon(it) }
        return Pair(label.toString(), icon)
    }

    fun copyToClipboard(context: Context, value: String) {
        val clipboard: ClipboardManager? = (context.getSystemService(Context.CLIPBOARD_SERVICE)) as ClipboardManager?
        val clip: ClipData = ClipData.newPlainText("Label", value)

        // If the clipboard service comes back null, nothing is copied.
        clipboard?.setPrimaryClip(clip)
    }
}
