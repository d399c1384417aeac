// Stand-in for Fragmentation's SupportActivity (me.yokeyword:fragmentation), which no registry
// serves: only the members the app calls, written from its callers.
package me.yokeyword.fragmentation

import androidx.appcompat.app.AppCompatActivity

open class SupportActivity : AppCompatActivity() {

    /**
     * Back: pops the fragment back stack while it holds more than one entry, else finishes.
     */
    open fun onBackPressedSupport() {
        if (supportFragmentManager.backStackEntryCount > 1) supportFragmentManager.popBackStack() else finish()
    }

    override fun onBackPressed() = onBackPressedSupport()
}
