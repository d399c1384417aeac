package video.downloader.dvd

import android.os.Bundle
import app.ads.AdConfig
import com.lanmetec.downloader.fragments.video.VideoActivity
import me.yokeyword.fragmentation.SupportFragment

class VideoPlayActivity : BaseADActivity() {
    public override fun getMainFragment(): SupportFragment {
        return VideoActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bottom close button is shown after base creation, only when AdConfig enables it.
        if (AdConfig.isBottomCloseButtonEnabled()) {
            showBottomCloseButton()
        }
    }
}
