/*
 * Each frame lowers the s0 frame from -distance toward zero while the web view translation rises
 * from zero toward distance.
 */
package acr.browser.lightning.browser.activity

import acr.browser.lightning.R
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout

class ToolbarShowAnimation(
    private val distance: Int,
    private val activity: WebActivity
) : Animation() {
    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val offset = interpolatedTime * distance
        activity.findViewById<FrameLayout>(R.id.s0).translationY = offset - distance
        // With distance 100 at interpolatedTime 0.25, s0 sits at -75 and the web view gets 25.
        activity.setWebViewTranslation(offset)
    }
}
