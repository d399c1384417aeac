/*
 * Hosts DownloadManagerFragment as the main fragment of an ad-enabled activity.
 */
package video.downloader.dvd

import me.yokeyword.fragmentation.SupportFragment

class DownloadMgrActivity: BaseADActivity(){
    override fun getMainFragment(): SupportFragment {
        return DownloadManagerFragment()
    }
}
