/*
 * Each frame moves the s0 frame upward by offset and passes the web view translation a value that
 * falls from distance toward zero.
 */
package acr.browser.lightning.browser.activity

import acr.browser.lightning.R
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout

class ToolbarHideAnimation(
    private val distance: Int,
    private val activity: WebActivity
) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val offset = interpolatedTime * distance
        activity.findViewById<FrameLayout>(R.id.s0).translationY = -offset
        // With distance 100 at interpolatedTime 0.25, s0 sits at -25 and the web view gets 75.
        activity.setWebViewTranslation(distance.toFloat() - offset)
    }
}
