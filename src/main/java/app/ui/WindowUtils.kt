package app.ui

import android.view.View
import android.view.Window

/**
 * Hides and shows the status and navigation bars of a window; a swipe from the edge shows them
 * for a moment while hidden.
 */
object WindowUtils {
    private const val HIDDEN_BARS = View.SYSTEM_UI_FLAG_FULLSCREEN or
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

    @Suppress("DEPRECATION")
    fun hide(window: Window) {
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or HIDDEN_BARS
    }

    @Suppress("DEPRECATION")
    fun show(window: Window) {
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and HIDDEN_BARS.inv()
    }
}
