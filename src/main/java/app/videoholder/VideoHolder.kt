/*
 * Holds one shared video player view and drives it through a fragment's lifecycle. bind inflates
 * the player layout into a parent view, remembers the fragment and creates an orientation helper
 * that starts disabled. playCurrent picks the main or backup URL, and play passes it through the
 * URL mapper on a background coroutine before initPlayer configures and starts the player on the
 * main thread. Player callbacks set isPrepared, turn on the orientation helper, and retry the
 * backup URL once on error. The pause, resume, destroy, configuration and back handlers act only
 * through the player and helper that bind sets, so bind must run before play.
 */
package app.videoholder

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup
import callback.VideoCallBackAdapter
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.lanmetec.video.R
import com.lanmetec.video.SpVideoPlayer
import app.config.AppPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.yokeyword.fragmentation.SupportFragment
import tv.danmaku.ijk.media.exo2.Exo2PlayerManager
import app.util.PrefixedLogger

/**
 * Used as a process-wide singleton through getInstance, so the state below carries over from one
 * bound fragment to the next.
 */
class VideoHolder {

    private var player: SpVideoPlayer? = null

    var orientationUtils: OrientationUtils? = null
        private set


    /**
     * Until bind replaces it, this returns a new fragment that is not attached, so getActivity2
     * and getContext2 return null.
     */
    var fragmentProvider: () -> SupportFragment = { SupportFragment() }


    /**
     * Set only by the onPrepared callback and never reset, so it stays true across later plays and
     * binds.
     */
    private var isPrepared = false
    private var isPaused = false

    fun onDestroy() {
        log.logInfo { "onDestroy isPlay = $isPrepared isPause = $isPaused" }
        // Releasing is skipped until a video has reached the prepared state.
        if (isPrepared) {
            player?.currentPlayer?.release()
        }
        orientationUtils?.releaseListener()
    }

    fun onPause() {
        player?.currentPlayer?.onVideoPause()
        isPaused = true

        orientationUtils?.setIsPause(true)

        log.logInfo { "onPause isPlay = $isPrepared isPause = $isPaused" }
    }

    fun onResume() {
        player?.currentPlayer?.onVideoResume()
        isPaused = false
        log.logInfo { "onPause isPlay = $isPrepared isPause = $isPaused" }
    }

    fun getActivity2(): Activity? = getFragment().activity




    fun getContext2(): Context? = getFragment().context


    /**
     * Keeps the source URLs, the mapper that rewrites them, and the URL actually handed to the
     * player.
     */
    class VideoInfo {
        private var url: String = ""
        private var backupUrl: String = ""
        /**
         * The identity mapper plays URLs unchanged until setUrlMapper replaces it.
         */
        private var urlMapper: (String) -> String = { it }

        private var title: String = ""
        private var cover: String = ""

        /**
         * Holds the mapper output; initPlayer reads it through getPlayUrl when it builds the
         * options.
         */
        private var playingUrl: String = ""

        override fun toString(): String {
            return "url=$url backup=$backupUrl title=$title cover=$cover playing=$playingUrl"
        }

        fun getTitle(): String = title

        fun getUrl() = url
        fun getBackupUrl() = backupUrl


        fun getUrlMapper() = urlMapper

        fun getPlayingUrl() = playingUrl

        fun setPlayingUrl(url: String) {
            playingUrl = url
            log.logInfo { "playing [$url]" }
        }

        fun setCover(cover: String) {
            this.cover = cover
        }

        fun setTitle(title: String) {
            this.title = title
        }

        fun setUrl(url: String) {
            this.url = url
        }

        fun setBackupUrl(backupUrl: String) {
            this.backupUrl = backupUrl
        }

        fun setUrlMapper(mapper: (String) -> String) {
            urlMapper = mapper
        }
    }

    var videoInfo = VideoInfo()

    fun getPlayUrl(): String = videoInfo.getPlayingUrl()

    fun playCurrent() {
        // The mute preference is applied before play; if bind has not set a player yet, this does
        // nothing.
        setMuted(AppPreferences.getAutoSilenceMgr().getSetting().getValue() as Boolean)
        // A blank main URL falls back to the backup, e.g. url "" with backup "b" plays "b".
        play(if (videoInfo.getUrl().isBlank()) videoInfo.getBackupUrl() else videoInfo.getUrl())
    }

    fun play(url: String) {
        // Map the URL in the background, then build the player on the main thread
        GlobalScope.launch {
            videoInfo.setPlayingUrl(videoInfo.getUrlMapper().invoke(url))
            log.logInfo { "mUrlRedirect from:$url to:${getPlayUrl()}" }
            withContext(Dispatchers.Main) {
                initPlayer()
            }
        }
    }


    fun setMuted(muted: Boolean) {
        player?.updateMuteButton(muted)
    }

    private fun initPlayer() {
        GSYVideoOptionBuilder()
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setShowPauseCover(false)
            .setUrl(getPlayUrl())
            .setCacheWithPlay(false)
            .setVideoTitle(videoInfo.getTitle())
            .setVideoAllCallBack(object : VideoCallBackAdapter() {
                override fun onClickStop(url: String?, vararg objects: Any) {
                    super.onClickStop(url, *objects)

                    log.logInfo { "onClickStop $url" }
                }

                override fun onPrepared(url: String?, vararg objects: Any) {
                    super.onPrepared(url, *objects)
                    orientationUtils?.isEnable = true
                    // Once this is set, onDestroy releases the player and onConfigurationChanged
                    // forwards rotations.
                    isPrepared = true

                    log.logInfo { "onPrepare $url" }
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    log.logInfo { "onQuitFullscreen $url" }

                    orientationUtils?.backToProtVideo()
                }

                override fun onPlayError(url: String?, vararg objects: Any) {
                    super.onPlayError(url, *objects)
                    // Fall back to the backup URL once
                    if (videoInfo.getBackupUrl().isNotEmpty()) {
                        // The backup value is passed before it is cleared, so the retry still gets
                        // it; the cleared field stops a second error from retrying again. For
                        // example, main "a" fails, backup "b" plays, and if "b" fails nothing more
                        // is tried.
                        play(videoInfo.getBackupUrl())
                        videoInfo.setBackupUrl("")
                    }
                }
            })
            .setLockClickListener { _, lock ->
                orientationUtils?.isEnable = !lock
            }
            .build(player)

        player?.apply {

            updateVrState()
            // Here the back button closes the whole activity, while leaving fullscreen goes
            // through the fragment's back handling.
            backButton?.setOnClickListener {
                getFragment().activity?.finish()
            }
            setBackFromFullScreenListener {
                getFragment().onBackPressedSupport()
            }

            fullscreenButton?.run {
                // 监听点击回调处理
                setOnClickListener { v ->
                    orientationUtils?.resolveByClick()
                    // The orientation helper records the click first, then the player opens its
                    // fullscreen window in the fragment's context.
                    player?.startWindowFullscreen(getContext2(), false, false)
                }
            }
            startPlayLogic()
        }


    }

    fun bind(fragment: SupportFragment, parent: ViewGroup?) {
        fragmentProvider = {
            fragment
        }

        log.logInfo { "bind start videoInfo = ${videoInfo}" }

        parent?.also { holder ->
            val context = holder.context
            // The layout is inflated without attaching it, so the check below decides whether it
            // is added.
            val view = LayoutInflater.from(context).inflate(R.layout.video_holder, holder, false)
            view?.apply {
                // Only an empty parent receives the inflated layout, so binding again into the
                // same parent does not stack a second copy and keeps the player it shows.
                if (holder.childCount == 0) {
                    log.logInfo { "bind start addView" }
                    holder.addView(this)
                }
                // The player is looked up in the parent, so when the parent already had children
                // it finds the player that is already shown.
                player = holder.findViewById(R.id.video_player)
            }
        }

        AppPreferences.getCfgApp().setEnabled(false)

        log.logInfo { "bind end" }

        // Each bind makes a new helper; it stays disabled until onPrepared enables it or a lock
        // toggle changes it.
        orientationUtils = OrientationUtils(fragment.activity, player)
            .apply {
                isEnable = false
            }
    }

    fun onConfigurationChanged(newConfig: Configuration) {
        // Rotation is forwarded only while a prepared video is not paused.
        if (isPrepared && !isPaused) {
            player?.onConfigurationChanged(getActivity2(), newConfig, orientationUtils, true, true)
        }
        log.logInfo { "onConfigurationChanged isPort=${isPortrait()}" }
    }

    fun getFragment(): SupportFragment = fragmentProvider()

    /**
     * A null helper yields false, so the holder counts as landscape before bind.
     */
    fun isPortrait(): Boolean = orientationUtils?.isLand == 0

    /**
     * Returns true when back was used to leave fullscreen. In portrait it returns true only if a
     * window fullscreen was closed. In landscape it always returns true after asking the helper to
     * return to portrait. Otherwise, or if an exception is thrown, it returns false so the caller
     * handles back.
     */
    fun onBackPressed(): Boolean {
        try {
            val isPrt = isPortrait()
            log.logInfo { "onBackPressed backToProtVideo isLand = ${orientationUtils?.isLand}" }

            orientationUtils?.backToProtVideo()

            if (isPrt && GSYVideoManager.backFromWindowFull(getContext2())) {
                log.logInfo { "onBackPressedSupport 竖屏全屏返回" }
                return true
            } else if (!isPrt) {
                log.logInfo { "onBackPressedSupport 横屏全屏返回" }
                return true
            }

            log.logInfo { "onBackPressedSupport 退出" }

        } catch (ignore: Exception) {
        }
        return false
    }

    companion object {
        val log = PrefixedLogger("VideoHolder")

        /**
         * The first getInstance call also sets the global player factory to Exo2PlayerManager,
         * before any player is built through this holder.
         */
        private val instance: Lazy<VideoHolder> =
            lazy {
                VideoHolder()
                    .apply {
                        PlayerFactory.setPlayManager(Exo2PlayerManager::class.java)
                    }
            }

        fun getInstance() = instance.value

    }

}
