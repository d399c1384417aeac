// Stand-in for GSYVideoPlayer's Exo2PlayerManager (tv.danmaku.ijk.media.exo2), which no registry
// serves: it plays through Android's MediaPlayer instead of ExoPlayer.
package tv.danmaku.ijk.media.exo2;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.player.IPlayerManager;

import java.io.IOException;

public class Exo2PlayerManager implements IPlayerManager {
    private MediaPlayer mMediaPlayer;

    @Override
    public void prepare(Context context, String url, Listener listener) {
        release();
        MediaPlayer mp = new MediaPlayer();
        mMediaPlayer = mp;
        mp.setOnPreparedListener(p -> listener.onPrepared());
        mp.setOnCompletionListener(p -> listener.onCompletion());
        mp.setOnErrorListener((p, what, extra) -> {
            listener.onError(what, extra);
            return true;
        });
        try {
            mp.setDataSource(context, Uri.parse(url));
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        if (mMediaPlayer != null) mMediaPlayer.setSurface(surface);
    }

    @Override
    public void start() {
        if (mMediaPlayer != null) mMediaPlayer.start();
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) mMediaPlayer.pause();
    }

    @Override
    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
