package ui.result

import android.app.Activity
import android.app.AlertDialog
import app.util.getHost
import com.lanmetec.downloader.R

/** Pages whose videos the app does not offer: the parser shows "not support" there. */
object UrlFilter {
    private val blockedHosts = listOf("youtube.com", "youtu.be")

    fun isBlocked(url: String?): Boolean {
        val host = (url ?: "").getHost().lowercase()
        return host.isNotEmpty() && blockedHosts.any { host == it || host.endsWith(".$it") }
    }

    /** Sniffed media requests of a blocked page are not checked. */
    fun shouldSkip(pageUrl: String): Boolean = isBlocked(pageUrl)

    /** Tells the user the site is not supported; the button runs [onRecommendClick]. */
    fun showRecommend(activity: Activity?, onRecommendClick: () -> Unit) {
        if (activity == null || activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.unsupported_site)
            .setPositiveButton(android.R.string.ok) { _, _ -> onRecommendClick() }
            .show()
    }
}
