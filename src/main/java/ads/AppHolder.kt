/*
 * Exposes the Application instance, which ServiceProviders resolves lazily on first access.
 */
package ads

import android.app.Application
import ads2.ServiceProviders

internal object AppHolder {
    val application: Application by ServiceProviders.getApplicationLazy()
}
