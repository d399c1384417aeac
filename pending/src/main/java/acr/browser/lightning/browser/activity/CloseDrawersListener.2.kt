package acr.browser.lightning.browser.activity

import acr.browser.lightning.R
import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class CloseDrawersListener(
    private val runnable: (() -> Unit)?,
    private val activity: WebActivity
) : DrawerLayout.DrawerListener {
    /**
     * One-shot listener: runs the runnable, then unregisters itself after the first close.
     */
    override fun onDrawerClosed(drawerView: View) {
        // Null runnable is allowed; the listener is then only removed.
        runnable?.invoke()
        activity.findViewById<DrawerLayout>(R.id.J).removeDrawerListener(this)
    }

    override fun onDrawerOpened(drawerView: View) {
    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
    }

    override fun onDrawerStateChanged(newState: Int) {
    }
}
