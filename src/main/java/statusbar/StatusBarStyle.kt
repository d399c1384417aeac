/*
 * Wraps one activity's window: get an instance from with(), call applyDefaults() before setting a
 * colour, and toggle icon shading through a systemUiVisibility bit.
 */
package statusbar

import android.app.Activity
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat

/** Colours the status and navigation bars of a screen and picks dark or light icons on them. */
class StatusBarStyle private constructor(private val activity: Activity) {
    private val window get() = activity.window

    fun applyDefaults() {
        // Without clearing translucency and enabling system bar backgrounds, the colour set by
        // statusBarColor is not drawn.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    /**
     * The light-status-bar flag makes Android draw dark icons, so dark = true sets it.
     */
    fun darkStatusBarIcons(dark: Boolean) = setUiFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, dark)

    fun darkNavigationBarIcons(dark: Boolean) = setUiFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, dark)

    fun statusBarColor(colorRes: Int) {
        window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }

    @Suppress("DEPRECATION")
    private fun setUiFlag(flag: Int, on: Boolean) {
        val decor = window.decorView
        // True sets the flag bit and false clears only that bit; all other visibility bits are
        // kept.
        decor.systemUiVisibility = if (on) decor.systemUiVisibility or flag else decor.systemUiVisibility and flag.inv()
    }

    companion object {
        fun with(activity: Activity) = StatusBarStyle(activity)
    }
}
