// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the one media
// engine of the app, shared by a player and its full-screen copy, and the way back from full
// screen.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager implements IPlayerManager.Listener {
    private static final GSYVideoManager sInstance = new GSYVideoManager();

    private IPlayerManager mPlayer;
    /** The player view that shows the video now and hears the engine's events. */
    private IPlayerManager.Listener mListener;

    public static GSYVideoManager instance() {
        return sInstance;
    }

    public void prepare(Context context, String url, IPlayerManager.Listener listener) {
        releaseMediaPlayer();
        mListener = listener;
        mPlayer = PlayerFactory.getPlayManager();
        mPlayer.prepare(context.getApplicationContext(), url, this);
    }

    /** Later events go to this view (a player and its full-screen copy take turns). */
    public void setListener(IPlayerManager.Listener listener) {
        mListener = listener;
    }

    public IPlayerManager.Listener listener() {
        return mListener;
    }

    public void setDisplay(Surface surface) {
        if (mPlayer != null) mPlayer.setSurface(surface);
    }

    public void start() {
        if (mPlayer != null) mPlayer.start();
    }

    public void pause() {
        if (mPlayer != null) mPlayer.pause();
    }

    public void releaseMediaPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared() {
        if (mListener != null) mListener.onPrepared();
    }

    @Override
    public void onCompletion() {
        if (mListener != null) mListener.onCompletion();
    }

    @Override
    public void onError(int what, int extra) {
        if (mListener != null) mListener.onError(what, extra);
    }

    /** Closes the full-screen player shown over the context's activity; false when there is none. */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = activityOf(context);
        if (activity == null) return false;
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            View child = content.getChildAt(i);
            if (child instanceof StandardGSYVideoPlayer && ((StandardGSYVideoPlayer) child).isIfCurrentIsFullscreen()) {
                ((StandardGSYVideoPlayer) child).onBackFullscreen();
                return true;
            }
        }
        return false;
    }

    public static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) (context instanceof Activity ? context : null);
    }
}
