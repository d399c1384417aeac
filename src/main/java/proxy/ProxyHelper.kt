package proxy

import android.content.Context
import android.content.res.Resources

/**
 * The web views' proxy settings.
 */
class ProxyHelper(resources: Resources, context: Context)
