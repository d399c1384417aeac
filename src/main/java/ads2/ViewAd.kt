/*
 * Adds a target container to BaseAd for ads shown as views. into stores a provider for the
 * ViewGroup, and vg and addToVG fetch it, optionally resize it and place the ad view in it.
 */
package ads2

import ads.ScreenUtil
import ads.UiThreadUtils
import android.view.View
import android.view.ViewGroup

abstract class ViewAd<T> : BaseAd<T>() {

    object NullViewGroupProvider : Function0<ViewGroup?> {
        override fun invoke(): ViewGroup? {
            return null
        }
    }

    private var mViewGroup: Function0<ViewGroup?> = NullViewGroupProvider

    fun into(viewGroup: Function0<ViewGroup?>): BaseAd<T> {
        this.mViewGroup = viewGroup;
        return this;
    }


    /**
     * get vg and set height if height not null
     */
    fun vg(height: Int? = null): ViewGroup? {
        // The provider is invoked anew on every call, so a replaced container is picked up.
        // Without into, it yields null.
        val vg = mViewGroup.invoke()
        if (vg == null) {

            log(" show fail : vg == null")
        }
        if (height != null) {
            // height is in dp; 50 becomes ScreenUtil.dpToPx(50) pixels. It applies only when the
            // container has layout params.
            vg?.layoutParams?.height = ScreenUtil.dpToPx(height)
        }
        return vg
    }

    fun addToVG(view: View?) {
        val isInUIThread = UiThreadUtils.isInUIThread()
        // Off the UI thread nothing is added; the call is only logged.
        if (isInUIThread) {
            if (view == null) {
                return
            }
            log("isInUIThread = true")
            vg()?.apply {

                // An already attached view is left as is. Otherwise it is detached from any
                // earlier parent and becomes the container's only child.
                val containsView = indexOfChild(view) != -1
                if (!containsView) {
                    UiThreadUtils.removeFromParent(view)
                    removeAllViews()
                    addView(view)

                }
            }

        } else {
            log("isInUIThread : is not in uiThread")
        }


    }

}
