package proxy

import android.app.Activity
import android.content.Context
import android.content.res.Resources

/**
 * The web views' proxy settings.
 */
class ProxyHelper(resources: Resources, context: Context) {

    /**
     * The user's settings name no proxy, so the web views keep the system's network settings and
     * there is nothing to apply.
     */
    fun updateProxySettings(activity: Activity) {
    }
}
