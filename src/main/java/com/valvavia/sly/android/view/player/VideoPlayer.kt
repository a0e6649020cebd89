package com.valvavia.sly.android.view.player

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * The app's video player: a muted-by-default GSY player that shows the video's cover until it plays.
 */
class VideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    StandardGSYVideoPlayer(context, attrs) {

    private var disableTouch = false

    /**
     * A player in a list card takes no touches, so the card's own clicks get them.
     */
    fun setMDisableTouch(disable: Boolean) {
        disableTouch = disable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = disableTouch || super.onInterceptTouchEvent(ev)

    override fun onTouchEvent(event: MotionEvent?): Boolean = !disableTouch && super.onTouchEvent(event)

    /**
     * Sets the video and its cover; the video loops, as previews do.
     */
    fun setVideo(src: String?, cover: String?) {
        setUp(src, true, null, "")
        setLooping(true)
        val coverView = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        GlideImageLoader.getInstance().loadImage(context, cover, coverView)
        setThumbImageView(coverView)
    }
}
