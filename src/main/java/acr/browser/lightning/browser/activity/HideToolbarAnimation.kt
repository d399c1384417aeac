/*
 * Slides the FrameLayout found by R.id.s0 up by toolbarHeight over the animation's duration, and
 * shrinks the activity's web view translation toward zero at the same rate.
 */
package acr.browser.lightning.browser.activity

import acr.browser.lightning.R

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout

internal class HideToolbarAnimation(
    private val toolbarHeight: Int,
    private val activity: BaseBrowserActivity
) : Animation(){

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
        // With toolbarHeight 120 at interpolatedTime 0.5, offset is 60: the frame sits at -60 and
        // the web view at 60. At 1.0 they reach -120 and 0.
        val offset = interpolatedTime * toolbarHeight
        //向上移动
        activity.findViewById<FrameLayout>(R.id.s0)
            .translationY = -offset
        activity.setWebViewTranslation(toolbarHeight - offset)
    }
}
