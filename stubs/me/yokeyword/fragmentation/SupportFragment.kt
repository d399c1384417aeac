// Stand-in for the Fragmentation library's SupportFragment (me.yokeyword.fragmentation), which no
// registry serves: visibility callbacks as the fragment is resumed, paused, shown or hidden, back
// presses handed down to visible children, and pop.
package me.yokeyword.fragmentation

import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

open class SupportFragment : Fragment() {
    var isSupportVisible = false
        private set

    fun loadRootFragment(containerId: Int, toFragment: SupportFragment) {
        SupportActivity.loadRootFragment(childFragmentManager, containerId, toFragment)
    }

    fun extraTransaction() = ExtraTransaction(this)

    open fun onSupportVisible() {}

    open fun onSupportInvisible() {}

    /** Returns true when this fragment took the back press. */
    open fun onBackPressedSupport(): Boolean = false

    open fun onNewBundle(args: Bundle) {}

    /** Removes this fragment from its container, or closes the screen when it is the last one. */
    open fun pop() {
        val fm = requireFragmentManager()
        if (fm.backStackEntryCount > 1) {
            fm.popBackStack()
        } else {
            activity?.let { ActivityCompat.finishAfterTransition(it) }
        }
    }

    internal fun dispatchBackPressed(): Boolean =
        SupportActivity.activeFragment(childFragmentManager)?.dispatchBackPressed() == true || onBackPressedSupport()

    override fun onResume() {
        super.onResume()
        if (!isHidden) setSupportVisible(true)
    }

    override fun onPause() {
        super.onPause()
        setSupportVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) setSupportVisible(!hidden)
    }

    private fun setSupportVisible(visible: Boolean) {
        if (visible == isSupportVisible) return
        isSupportVisible = visible
        if (visible) onSupportVisible() else onSupportInvisible()
    }
}
