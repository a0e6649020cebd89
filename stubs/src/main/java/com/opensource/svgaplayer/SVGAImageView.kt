// Replaces the SVGA player's SVGAImageView (com.opensource.svgaplayer, not served): an ImageView that would play an SVGADrawable.
package com.opensource.svgaplayer

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    /** Times to play; 0 or less plays forever. */
    var loops = 0

    var isAnimating = false
        private set

    /** Starts the SVGADrawable shown, if any; the stand-in drawable stays on its first frame. */
    fun startAnimation() {
        val svgaDrawable = drawable as? SVGADrawable ?: return
        svgaDrawable.currentFrame = 0
        isAnimating = true
    }

    fun stopAnimation() {
        isAnimating = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }
}
