package com.valvavia.sly.android.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.common.GlideImageLoader
import de.hdodenhof.circleimageview.CircleImageView

/**
 * A user's round avatar with its decorations: the avatar frame the user wears (an image drawn over
 * the avatar, a little larger) and a dot while the user is live (status 1).
 */
class Avatar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val imageView = CircleImageView(context)
    private val frameView = ImageView(context)
    private val statusView = ImageView(context)

    init {
        val inset = SizeUtils.dp2px(FRAME_INSET_DP)
        addView(imageView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            setMargins(inset, inset, inset, inset)
        })
        addView(frameView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val dot = SizeUtils.dp2px(STATUS_DOT_DP)
        statusView.setImageDrawable(GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor("#3CC57A"))
            setStroke(SizeUtils.dp2px(1f), Color.WHITE)
        })
        statusView.visibility = GONE
        addView(statusView, LayoutParams(dot, dot, Gravity.BOTTOM or Gravity.END).apply {
            setMargins(0, 0, inset, inset)
        })
    }

    /**
     * The view the avatar image goes into, limited to size pixels each way (the images are
     * decoded no larger).
     */
    fun getImageView(size: Int): ImageView {
        imageView.maxWidth = size
        imageView.maxHeight = size
        return imageView
    }

    /**
     * Puts on the user's avatar frame (none for an empty one) and shows the online dot for
     * status 1.
     */
    fun setAvatarInfo(frame: String?, status: Int?) {
        if (frame.isNullOrEmpty()) {
            frameView.setImageDrawable(null)
            frameView.visibility = GONE
        } else {
            frameView.visibility = VISIBLE
            GlideImageLoader.getInstance().loadImage(context, frame, frameView)
        }
        statusView.visibility = if (status == 1) VISIBLE else GONE
    }

    companion object {
        private const val FRAME_INSET_DP = 6f
        private const val STATUS_DOT_DP = 10f
    }
}
