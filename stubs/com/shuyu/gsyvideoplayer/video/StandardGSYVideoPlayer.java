// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video), which no
// registry serves: a player view with a start button, back, full screen and lock, playing through
// GSYVideoManager's engine on a SurfaceView, or on a GLSurfaceView drawn by the custom renderer
// when GSYVideoType asks for GL. Full screen is a copy of the view over the activity's content.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.R;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

/**
 * Abstract in this stub, so each use needs a subclass that supplies the layout through
 * getLayoutId; in the library, StandardGSYVideoPlayer is a concrete view that can be placed in a
 * layout as it is, with its own standard layout.
 */
public abstract class StandardGSYVideoPlayer extends FrameLayout
        implements View.OnClickListener, IPlayerManager.Listener {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSE = 5;
    public static final int STATE_COMPLETE = 6;
    public static final int STATE_ERROR = 7;

    protected int mCurrentState = STATE_NORMAL;
    protected boolean mIfCurrentIsFullscreen;
    protected String mUrl = "";
    protected String mTitle = "";
    private boolean mNeedLockFull;
    private boolean mLocked;
    private VideoAllCallBack mVideoAllCallBack;
    private LockClickListener mLockClickListener;
    private View.OnClickListener mBackFromFullScreenListener;
    private GLSurfaceView.Renderer mRenderer;
    /** On a player, its full-screen copy while that shows; on the copy, the player it came from. */
    private StandardGSYVideoPlayer mFullPlayer;
    private StandardGSYVideoPlayer mSmallPlayer;

    protected ViewGroup mSurfaceContainer;
    protected ImageView mStartButton;
    protected View mBackButton;
    protected View mFullscreenButton;
    protected View mLockButton;
    protected TextView mTitleTextView;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** The layout holds surface_container, the start button t, back, fullscreen, lock and title. */
    public abstract int getLayoutId();

    protected void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        mSurfaceContainer = findViewById(R.id.surface_container);
        mStartButton = findViewById(R.id.t);
        mBackButton = findViewById(R.id.back);
        mFullscreenButton = findViewById(R.id.fullscreen);
        mLockButton = findViewById(R.id.lock);
        mTitleTextView = findViewById(R.id.title);
        for (View v : new View[]{mStartButton, mBackButton, mFullscreenButton, mLockButton}) {
            v.setOnClickListener(this);
        }
        updateStartButton();
    }

    public void setUp(String url, String title, boolean needLockFull, VideoAllCallBack callBack,
                      LockClickListener lockClickListener) {
        mUrl = url;
        mTitle = title;
        mNeedLockFull = needLockFull;
        mVideoAllCallBack = callBack;
        mLockClickListener = lockClickListener;
        mTitleTextView.setText(title);
        mLockButton.setVisibility(mIfCurrentIsFullscreen && needLockFull ? VISIBLE : GONE);
    }

    public void startPlayLogic() {
        mCurrentState = STATE_PREPARING;
        updateStartButton();
        GSYVideoManager.instance().prepare(getContext(), mUrl, this);
        addTextureView();
    }

    /** Builds the render view anew, of the kind GSYVideoType names now. */
    protected void addTextureView() {
        mSurfaceContainer.removeAllViews();
        View view;
        // When the GL render type is chosen but no renderer was given through setCustomGLRenderer,
        // this stub falls back to a plain SurfaceView. The library instead draws its GL view with
        // its own default renderer.
        if (GSYVideoType.getRenderType() == GSYVideoType.GL_SURFACE_VIEW && mRenderer != null) {
            GLSurfaceView glView = new GLSurfaceView(getContext());
            glView.setEGLContextClientVersion(2);
            glView.setRenderer(mRenderer);
            view = glView;
        } else {
            SurfaceView surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    setDisplay(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    setDisplay(null);
                }
            });
            view = surfaceView;
        }
        mSurfaceContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * This stub takes a plain GLSurfaceView.Renderer and only keeps it for the next
     * addTextureView. The library's setCustomGLRenderer takes its own GL render class.
     */
    public void setCustomGLRenderer(GLSurfaceView.Renderer renderer) {
        mRenderer = renderer;
    }

    /** The surface the video is drawn on, from this view's render view; others' are ignored. */
    public void setDisplay(Surface surface) {
        if (GSYVideoManager.instance().listener() == this) GSYVideoManager.instance().setDisplay(surface);
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != STATE_PREPARING) return;
        GSYVideoManager.instance().start();
        setState(STATE_PLAYING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle);
    }

    @Override
    public void onCompletion() {
        setState(STATE_COMPLETE);
    }

    @Override
    public void onError(int what, int extra) {
        setState(STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, what, extra);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.lock) {
            mLocked = !mLocked;
            mLockButton.setSelected(mLocked);
            if (mLockClickListener != null) mLockClickListener.onClick(v, mLocked);
        } else if (mLocked) {
            return;
        } else if (id == R.id.t) {
            clickStartIcon();
        } else if (id == R.id.fullscreen && !mIfCurrentIsFullscreen) {
            startWindowFullscreen(getContext(), true, true);
        } else if (mIfCurrentIsFullscreen) {
            // back, or the full-screen button of the full-screen copy
            if (mBackFromFullScreenListener != null) mBackFromFullScreenListener.onClick(v);
            else onBackFullscreen();
        }
    }

    private void clickStartIcon() {
        if (mCurrentState == STATE_PLAYING) {
            GSYVideoManager.instance().pause();
            setState(STATE_PAUSE);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onClickStop(mUrl, mTitle);
        } else if (mCurrentState == STATE_PAUSE) {
            onVideoResume();
        } else if (mCurrentState != STATE_PREPARING) {
            startPlayLogic();
        }
    }

    public void onVideoPause() {
        if (mCurrentState != STATE_PLAYING) return;
        GSYVideoManager.instance().pause();
        setState(STATE_PAUSE);
    }

    public void onVideoResume() {
        if (mCurrentState != STATE_PAUSE) return;
        GSYVideoManager.instance().start();
        setState(STATE_PLAYING);
    }

    public void release() {
        GSYVideoManager.instance().releaseMediaPlayer();
        setState(STATE_NORMAL);
    }

    private void setState(int state) {
        mCurrentState = state;
        updateStartButton();
    }

    private void updateStartButton() {
        mStartButton.setImageResource(mCurrentState == STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** The full-screen copy while it shows, else this player. */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return mFullPlayer != null ? mFullPlayer : this;
    }

    public View getBackButton() {
        return mBackButton;
    }

    public View getFullscreenButton() {
        return mFullscreenButton;
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    public void setBackFromFullScreenListener(View.OnClickListener listener) {
        mBackFromFullScreenListener = listener;
    }

    /**
     * Shows a copy of this player over the whole activity and moves the video there. The bars are
     * left to the owner, so actionBar and statusBar change nothing here.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = GSYVideoManager.activityOf(context);
        if (activity == null || mFullPlayer != null) return mFullPlayer;
        StandardGSYVideoPlayer full;
        try {
            full = getClass().getConstructor(Context.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        full.mIfCurrentIsFullscreen = true;
        full.mSmallPlayer = this;
        full.mBackFromFullScreenListener = mBackFromFullScreenListener;
        full.setUp(mUrl, mTitle, mNeedLockFull, mVideoAllCallBack, mLockClickListener);
        full.setState(mCurrentState);
        full.setBackgroundColor(Color.BLACK);
        mFullPlayer = full;
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        GSYVideoManager.instance().setListener(full);
        mSurfaceContainer.removeAllViews();
        full.addTextureView();
        return full;
    }

    /** On the full-screen copy: closes it and gives the video back to the player it came from. */
    public void onBackFullscreen() {
        StandardGSYVideoPlayer small = mSmallPlayer;
        if (!mIfCurrentIsFullscreen || small == null) return;
        if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
        mSmallPlayer = null;
        small.mFullPlayer = null;
        small.setState(mCurrentState);
        GSYVideoManager.instance().setListener(small);
        // Posted, so a subclass that changes the render type after this call is heard.
        small.post(small::addTextureView);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onQuitFullscreen(mUrl, mTitle);
    }

    /** Landscape shows the full-screen copy, portrait closes it. */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mFullPlayer == null) startWindowFullscreen(activity, hideActionBar, hideStatusBar);
        } else if (mFullPlayer != null) {
            mFullPlayer.onBackFullscreen();
        }
    }
}
