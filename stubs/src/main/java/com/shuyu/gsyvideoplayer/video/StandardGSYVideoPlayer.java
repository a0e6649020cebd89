// Replaces GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): cover image and start button over the player.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

/**
 * Builds only a cover and a play/pause button, unlike the library's player, whose layout adds a
 * progress bar, times and a fullscreen button.
 */
public class StandardGSYVideoPlayer extends GSYVideoView {

    private final ImageView startButton;
    private View mThumbImageView;
    private boolean needShowWifiTip = true;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> {
            if (isInPlayingState() && mCurrentState != CURRENT_STATE_PAUSE) {
                onVideoPause();
            } else if (mCurrentState == CURRENT_STATE_PAUSE) {
                onVideoResume();
            } else {
                startPlayLogic();
            }
        });
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(startButton, new LayoutParams(size, size, Gravity.CENTER));
    }

    public View getStartButton() {
        return startButton;
    }

    public View getThumbImageView() {
        return mThumbImageView;
    }

    /** Shows view as the cover while the video is not playing. */
    public void setThumbImageView(View view) {
        if (mThumbImageView != null) removeView(mThumbImageView);
        mThumbImageView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
            addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.setVisibility(mCurrentState == CURRENT_STATE_PLAYING ? GONE : VISIBLE);
        }
    }

    /**
     * The flag is stored but never read, so no mobile-data warning shows, unlike the library's
     * player.
     */
    public void setNeedShowWifiTip(boolean needShowWifiTip) {
        this.needShowWifiTip = needShowWifiTip;
    }

    @Override
    protected void setStateAndUi(int state) {
        super.setStateAndUi(state);
        if (mThumbImageView != null) {
            mThumbImageView.setVisibility(state == CURRENT_STATE_PLAYING ? GONE : VISIBLE);
        }
        if (startButton != null) {
            startButton.setImageResource(state == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }
}
