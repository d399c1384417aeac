/*
 * An activity whose main fragment is a new GuideFragment, created on each getMainFragment call.
 */
package video.downloader.dvd

import me.yokeyword.fragmentation.SupportFragment

@Suppress("MemberVisibilityCanPrivate", "CanBeParameter", "PropertyName")
class GuideActivity : BaseADActivity() {
    override fun getMainFragment(): SupportFragment {
        return GuideFragment()
    }
}
