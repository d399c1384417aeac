/*
 * Reverses the hide animation. It moves the FrameLayout found by R.id.s0 from -toolbarHeight down
 * to 0, while the web view translation grows from 0 to toolbarHeight.
 */
package acr.browser.lightning.browser.activity

import acr.browser.lightning.R

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.FrameLayout

internal class ShowToolbarAnimation(
    private val toolbarHeight: Int,
    private val activity: BaseBrowserActivity
) : Animation(){

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
        // With toolbarHeight 120 and interpolatedTime 0.25, offset is 30. The frame is then at -90
        // and the web view at 30.
        val offset = interpolatedTime * toolbarHeight
        activity.findViewById<FrameLayout>(R.id.s0)
            .translationY = offset - toolbarHeight
        activity.setWebViewTranslation(offset)
    }
}
