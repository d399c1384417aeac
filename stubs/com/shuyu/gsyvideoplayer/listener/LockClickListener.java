// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), which no registry serves: the lock
// button of the full-screen player.
package com.shuyu.gsyvideoplayer.listener;

import android.view.View;

public interface LockClickListener {
    void onClick(View view, boolean lock);
}
