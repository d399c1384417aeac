// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: turns the
// player's activity to landscape and back.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class OrientationUtils {
    private Activity mActivity;
    private boolean mEnable = true;
    /** 0 portrait, 1 landscape. */
    private int mIsLand;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        mActivity = activity;
    }

    public boolean isEnable() {
        return mEnable;
    }

    /** While disabled (not prepared yet, or the screen locked) the orientation stays as it is. */
    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    /** This stand-in turns the screen only on request, with no sensor to hold while paused. */
    public void setIsPause(boolean isPause) {
    }

    public int getIsLand() {
        return mIsLand;
    }

    /** The full-screen button: portrait turns to landscape, landscape back to portrait. */
    public void resolveByClick() {
        if (!mEnable) return;
        setLand(mIsLand == 0 ? 1 : 0);
    }

    public void backToProtVideo() {
        if (mIsLand != 0) setLand(0);
    }

    public void releaseListener() {
        mActivity = null;
    }

    private void setLand(int land) {
        mIsLand = land;
        if (mActivity != null) {
            mActivity.setRequestedOrientation(land == 0
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
