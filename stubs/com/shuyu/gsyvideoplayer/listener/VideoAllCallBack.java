// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: what a player
// tells its owner about the playback.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    /** The user paused the video with the start button. */
    void onClickStop(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
