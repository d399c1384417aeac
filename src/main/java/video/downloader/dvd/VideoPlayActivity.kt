/*
 * An activity that hosts a VideoFragment as its main fragment and, after the base onCreate, shows
 * the bottom close button only if AdConfig enables it.
 */
package video.downloader.dvd

import android.os.Bundle
import app.ads.AdConfig
import com.lanmetec.downloader.fragments.video.VideoFragment
import me.yokeyword.fragmentation.SupportFragment

class VideoPlayActivity : BaseADActivity() {
    public override fun getMainFragment(): SupportFragment {
        return VideoFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AdConfig.isBottomCloseButtonEnabled()) {
            showBottomCloseButton()
        }
    }
}
