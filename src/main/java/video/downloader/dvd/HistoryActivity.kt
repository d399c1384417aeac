/*
 * An activity that hosts a new HistoryFragment as its main fragment.
 */
package video.downloader.dvd

import me.yokeyword.fragmentation.SupportFragment

class HistoryActivity : BaseADActivity() {
    override fun getMainFragment(): SupportFragment {
        return HistoryFragment()
    }
}
