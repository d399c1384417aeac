/*
 * Runs an optional callback when a drawer closes, then unregisters itself from the DrawerLayout
 * found by R.id.J. Slide, open and state-change events are ignored.
 */
package acr.browser.lightning.browser.activity

import android.view.View

import androidx.drawerlayout.widget.DrawerLayout

import acr.browser.lightning.R

//onDrawerClosed
internal class CloseDrawersListener(
    private val runnable: Function0<Unit>?,
    private val activity: WebActivity
) : DrawerLayout.DrawerListener{

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onDrawerOpened(drawerView: View) {

    }

    /**
     * A null runnable skips straight to removal. Removing the listener here means the callback
     * runs only once for each time the listener is added to that layout.
     */
    override fun onDrawerClosed(drawerView: View) {
        runnable?.invoke()
        activity.findViewById<DrawerLayout>(R.id.J).removeDrawerListener(this)
    }

    override fun onDrawerStateChanged(newState: Int) {

    }
}
