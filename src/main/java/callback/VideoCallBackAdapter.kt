package callback

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * The player's callbacks with nothing done in them, so an owner overrides only those it needs.
 */
open class VideoCallBackAdapter : VideoAllCallBack {
    override fun onPrepared(url: String?, vararg objects: Any) {}

    override fun onClickStop(url: String?, vararg objects: Any) {}

    override fun onQuitFullscreen(url: String?, vararg objects: Any) {}

    override fun onPlayError(url: String?, vararg objects: Any) {}
}
