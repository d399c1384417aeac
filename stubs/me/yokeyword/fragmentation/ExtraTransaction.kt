// Stand-in for the Fragmentation library's ExtraTransaction (me.yokeyword.fragmentation), which no
// registry serves: starts a fragment over the current one in its container.
package me.yokeyword.fragmentation

class ExtraTransaction(private val from: SupportFragment) {

    /** Shows toFragment in from's container, hiding from; back brings from back. */
    fun start(toFragment: SupportFragment) {
        from.requireFragmentManager().beginTransaction()
            .hide(from)
            .add(from.id, toFragment, toFragment.javaClass.name)
            .addToBackStack(toFragment.javaClass.name)
            .commitAllowingStateLoss()
    }
}
