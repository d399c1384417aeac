/*
 * Holds a provider for the current Activity, which can be replaced with a fixed instance, and runs
 * tasks only when the provider yields one.
 */
package ads

import android.app.Activity

class ActivityHolder {
    var activityProvider: () -> Activity? = { null }

    fun runWithActivity(task: (Activity) -> Unit) {
        activityProvider()?.let {
            task.invoke(it)
        }
    }

    fun setActivity(inActivity: Activity) {
        activityProvider = { inActivity }
    }

    val activity: () -> Activity?
        get() = activityProvider
}
