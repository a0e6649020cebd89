package com.valvavia.sly.android.view.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Holds an animated image (GIF or animated WebP) in an inner ImageView. With mRelease
 * set, the animation is stopped and the image dropped when the view leaves its window, so a list
 * or a notice that goes away frees it.
 */
class AnimViewWrapper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val INNER_IMAGE = 512
    }

    var mRelease = true

    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /**
     * The inner view of the given kind; INNER_IMAGE is the ImageView the image is loaded into.
     */
    fun getInnerView(kind: Int): View? {
        return if (kind == INNER_IMAGE) imageView else null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mRelease) {
            (imageView.drawable as? Animatable)?.stop()
            imageView.setImageDrawable(null)
        }
    }
}
