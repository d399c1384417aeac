/*
 * Fragment helpers that hide or show the system bars of the host activity's window, and do nothing
 * while the fragment has no activity.
 */
package app.window

import androidx.fragment.app.Fragment
import app.ui.WindowUtils

/**
 * Hide system bars.
 */
fun Fragment.hideSystemBars() {
    activity?.let {
        WindowUtils.hide(it.window)
    }
}

/**
 * Show system bars.
 */
fun Fragment.showSystemBars() {
    activity?.let {
        WindowUtils.show(it.window)
    }
}
