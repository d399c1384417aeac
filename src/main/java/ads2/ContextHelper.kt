/*
 * Resolves the Application lazily through ServiceProviders on first use, then serves its
 * application context and string resources from it.
 */
package ads2

import android.app.Application
import android.content.Context

object ContextHelper {

    private val application: Lazy<Application> = ServiceProviders.getApplicationLazy()

    fun getContext(): Context {
        return getApplication().getApplicationContext()
    }

    fun getApplication(): Application {
        return application.value
    }

    fun getStringRes(resId: Int): String {
        return getContext().getString(resId)
    }

}
