// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the media
// engine a player view drives, made by PlayerFactory.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

public interface IPlayerManager {
    /** Opens the URL (a file path, a file:// or an http URL) and prepares it without blocking. */
    void prepare(Context context, String url, Listener listener);

    void setSurface(Surface surface);

    void start();

    void pause();

    void release();

    interface Listener {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);
    }
}
