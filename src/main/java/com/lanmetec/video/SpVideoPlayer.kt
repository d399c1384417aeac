/*
 * A video player view that adds a VR toggle and a mute button to the standard player and keeps
 * both in step with app preferences. The VR flag lives in preferences. onVrClick flips it,
 * updateVrState reads it back, and setVr swaps the renderer and the icon. Leaving fullscreen
 * clears the flag. The mute button switches between two click listeners, and each one calls
 * updateMuteButton, which installs the other. Both buttons are looked up in init and every use of
 * them is null-safe, so calls made before then have no visible effect.
 */
package com.lanmetec.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import app.config.AppPreferences
import app.videoholder.VrRenderer
import app.util.AppLog
import app.util.DisplayUtils

class SpVideoPlayer : StandardGSYVideoPlayer {
    constructor(ctx: Context) : super(ctx)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // defStyleAttr is not passed on
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs)

    private fun onVrClick(view: View) {
        AppPreferences.getCfgApp().setVrEnabled(!AppPreferences.getCfgApp().isVrEnabled())
        updateVrState()

        // In fullscreen, the texture view is rebuilt between pause and resume so that playback
        // picks up the renderer setVr just installed. Outside fullscreen, turning VR on opens
        // fullscreen through its button.
        if (mIfCurrentIsFullscreen) {
            onVideoPause()
            addTextureView()
            onVideoResume()

            return
        }

        if (AppPreferences.getCfgApp().isVrEnabled()) {
            fullscreenButton.performClick()
        }
    }

    private fun onMuteClick(view: View) {
        AppPreferences.getAutoSilenceMgr().unmute()
        updateMuteButton(false)
    }

    private fun onUnmuteClick(view: View) {
        updateMuteButton(true)
        AppPreferences.getAutoSilenceMgr().mute()
    }

    fun updateVrState() {
        setVr(AppPreferences.getCfgApp().isVrEnabled())
    }

    fun updateMuteButton(muted: Boolean) {
        // Muting also plays the shared animation, which is loaded lazily on first use. The
        // listener set here unmutes on the next tap.
        if (muted) {
            AppPreferences.getAutoSilenceMgr().mute()
            mMuteButton?.setImageDrawable(DisplayUtils.getIconDrawable(R.drawable.ic_volume_off))
            mMuteButton?.startAnimation(mAnimation)
            mMuteButton?.setOnClickListener(View.OnClickListener { view: View -> onMuteClick(view) })
        } else {
            mMuteButton?.setImageDrawable(DisplayUtils.getIconDrawable(R.drawable.ic_volume_on))
            mMuteButton?.setOnClickListener(View.OnClickListener { view: View -> onUnmuteClick(view) })
        }

        mMuteButton?.visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.sp_video_player
    }

    var mVrButton: ImageView? = null
    var mMuteButton: ImageView? = null
    private val mAnimationLazy =
        lazy { AnimationUtils.loadAnimation(AppPreferences.getAppContext(), R.anim.mute_anim) }
    val mAnimation: Animation get() = mAnimationLazy.value

    override fun init(context: Context) {
        super.init(context)

        mVrButton = findViewById(R.id.btn_vr)
        mMuteButton = findViewById(R.id.btn_mute)

        updateVrState()

        mVrButton?.setOnClickListener(View.OnClickListener { view: View -> onVrClick(view) })
    }

    override fun onBackFullscreen() {
        super.onBackFullscreen()

        // Leaving fullscreen always clears the saved VR flag and restores the normal renderer and
        // icon.
        AppPreferences.getCfgApp().setVrEnabled(false)
        updateVrState()
    }

    override fun onClick(view: View?) {
        // The log is only a side note, and the click is always passed on to the base player.
        if (view != null && mCurrentState != 5 && view.id == com.shuyu.gsyvideoplayer.R.id.t) {
            AppLog.logInfo { "video pause" }
        }

        super.onClick(view)
    }

    fun setVr(enabled: Boolean) {
        AppLog.logInfo { "setVr $enabled" }

        if (enabled) {
            GSYVideoType.setRenderType(2)

            // A new renderer is created and bound to this player each time VR is enabled.
            val glRenderer = VrRenderer()
            glRenderer.attachPlayer(this)
            setCustomGLRenderer(glRenderer)

            mVrButton?.setImageDrawable(DisplayUtils.getActiveIconDrawable(R.drawable.ic_vr))
        } else {
            GSYVideoType.setRenderType(1)
            mVrButton?.setImageDrawable(DisplayUtils.getIconDrawable(R.drawable.ic_vr))
        }
    }
}
