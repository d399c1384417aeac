package ads

import android.os.Looper
import android.view.View
import android.view.ViewGroup

object UiThreadUtils {
    fun isInUIThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    /**
     * Detaches the view from its parent, if it has one, so it can be added elsewhere.
     */
    fun removeFromParent(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
