package com.valvavia.sly.android.view.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/**
 * Holds the view that shows an image, still or animated (a GIF or WebP through Glide), in a fixed
 * slot; callers ask for the inner view of the kind they need and load into it.
 */
class AnimViewWrapper @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * When true the animation stops as the view leaves the window; a view that is only moved
     * between parents sets it to false.
     */
    var mRelease = true

    private val innerViews = SparseArray<View>()

    /**
     * The inner view of a kind, made on first request; only the view of the kind last asked for
     * is shown.
     */
    fun getInnerView(type: Int): View? {
        var inner = innerViews[type]
        if (inner == null) {
            inner = when (type) {
                TYPE_IMAGE -> ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
                else -> return null
            }
            innerViews.put(type, inner)
            addView(inner, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        for (i in 0 until innerViews.size()) {
            innerViews.valueAt(i).visibility = if (innerViews.keyAt(i) == type) View.VISIBLE else View.GONE
        }
        return inner
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mRelease) {
            ((innerViews[TYPE_IMAGE] as? ImageView)?.drawable as? Animatable)?.stop()
        }
    }

    companion object {
        const val TYPE_IMAGE = 512
    }
}
