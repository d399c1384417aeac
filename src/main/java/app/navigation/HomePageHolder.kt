/*
 * Keeps one shared home fragment and a recorded visibility flag for it. setVisible toggles the
 * activity's home container and shows or hides the fragment in a single fragment transaction.
 * isShown and refreshIfShown only read the flag that setVisible writes.
 */
package app.navigation

import android.view.View
import app.util.AppLog
import me.yokeyword.fragmentation.SupportActivity
import video.downloader.dvd.HomePageFragment
import video.downloader.dvd.R

object HomePageHolder {

    private var homeView: View? = null
    var homeFragment = HomePageFragment()
        private set
    /**
     * Starts as GONE, and setVisible stores VISIBLE or INVISIBLE, so isShown stays false until
     * setVisible is called with true.
     */
    private var visibility = View.GONE

    @JvmStatic
    fun findHomeFragment(): HomePageFragment {
        return homeFragment
    }

    fun isShown() : Boolean {
        val v = visibility == View.VISIBLE
        AppLog.logInfo { "HomePageHolder isVisible : v=$v sV=${findHomeFragment().isSupportVisible}" }
        return v
    }

    fun refreshIfShown() {
        if (isShown())
            homeFragment.loadAll()
    }

    fun setVisible(supportActivity: SupportActivity, visible: Boolean) {
        // The view of the activity passed in, so a recreated browser screen shows its own.
        homeView = supportActivity.findViewById(R.id.p)
        homeView?.visibility = if (visible) View.VISIBLE else View.GONE
        AppLog.logInfo { "HomePageHolder visible different ,still to show = $visible" }
        val ft = supportActivity.supportFragmentManager.beginTransaction()
        homeFragment?.let {
            if (visible) {
                AppLog.logInfo { "HomePageHolder change show" }
                ft.show(it)
                visibility = View.VISIBLE
            } else {
                AppLog.logInfo { "HomePageHolder change hide" }
                ft.hide(it)
                visibility = View.INVISIBLE
            }
        }
        // Commits even if the activity has already saved its state, so showing or hiding can still
        // run late in the lifecycle.
        ft.commitAllowingStateLoss()
    }
}
