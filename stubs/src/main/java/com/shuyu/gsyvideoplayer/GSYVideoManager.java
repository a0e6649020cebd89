// Replaces GSYVideoPlayer's GSYVideoManager (com.shuyu.gsyvideoplayer, not served): the one player playing at a time.
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.lang.ref.WeakReference;

public class GSYVideoManager {

    private static final GSYVideoManager INSTANCE = new GSYVideoManager();

    private WeakReference<GSYVideoView> listener;
    private boolean needMute;
    private int playPosition = -22;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** The player that last started, or null. */
    public GSYVideoView listener() {
        return listener != null ? listener.get() : null;
    }

    /** Makes player the current one; the one before it is stopped. */
    public void setListener(GSYVideoView player) {
        GSYVideoView previous = listener();
        if (previous != null && previous != player) previous.onCompletion();
        listener = player != null ? new WeakReference<>(player) : null;
    }

    public static void releaseAllVideos() {
        GSYVideoView current = INSTANCE.listener();
        INSTANCE.listener = null;
        if (current != null) current.onCompletion();
    }

    public static void onPause() {
        GSYVideoView current = INSTANCE.listener();
        if (current != null) current.onVideoPause();
    }

    public static void onResume() {
        GSYVideoView current = INSTANCE.listener();
        if (current != null) current.onVideoResume();
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }
}
