package proxy

import android.app.Activity
import android.content.Context
import android.content.res.Resources

/**
 * The web views' proxy settings.
 */
class ProxyHelper(resources: Resources, context: Context) {

    /**
     * The user's settings name no proxy, so the web views go through the system's network
     * settings: a proxy set on the process (its http/https proxy properties) is taken off.
     */
    fun updateProxySettings(activity: Activity) {
        PROXY_PROPERTIES.forEach { System.clearProperty(it) }
    }

    companion object {
        private val PROXY_PROPERTIES = listOf("http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort")
    }
}
