// Stand-in for the Fragmentation library's SupportActivity (me.yokeyword.fragmentation), which no
// registry serves: root fragments in a container, and back presses handed to the visible fragment
// first, with real fragment transactions.
package me.yokeyword.fragmentation

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentManager

open class SupportActivity : AppCompatActivity() {

    fun loadRootFragment(containerId: Int, toFragment: SupportFragment) {
        loadRootFragment(supportFragmentManager, containerId, toFragment)
    }

    override fun onBackPressed() {
        if (activeFragment(supportFragmentManager)?.dispatchBackPressed() == true) return
        onBackPressedSupport()
    }

    /** Called when no visible fragment took the back press: pops a fragment, else closes. */
    open fun onBackPressedSupport() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            supportFragmentManager.popBackStack()
        } else {
            ActivityCompat.finishAfterTransition(this)
        }
    }

    companion object {
        internal fun loadRootFragment(fm: FragmentManager, containerId: Int, toFragment: SupportFragment) {
            fm.beginTransaction()
                .replace(containerId, toFragment, toFragment.javaClass.name)
                .addToBackStack(toFragment.javaClass.name)
                .commitAllowingStateLoss()
        }

        /** The last fragment that is resumed and shown. */
        internal fun activeFragment(fm: FragmentManager): SupportFragment? =
            fm.fragments.lastOrNull { it is SupportFragment && it.isResumed && !it.isHidden } as SupportFragment?
    }
}
