/*
 * Ad contract: chainable parameter setting, view creation for an Activity, and playback.
 */
package ads2

import android.app.Activity
import android.view.View

interface AdPlayer {
    fun play()
    fun withParams(key: String, value: String): AdPlayer
    fun createView(activity: Activity): View
}
