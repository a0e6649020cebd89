package com.valvavia.sly.android.view.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text drawn in two colours split at a fraction of its width: the part left of the split is in
 * the filled colour (over the bar's filled part), the rest in the empty colour.
 */
class GradientProgressTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    private var currentProgress = 0f
    var filledColor: Int = Color.WHITE
    var emptyColor: Int = Color.parseColor("#FF7A1A")

    fun setCurrentProgress(progress: Float) {
        currentProgress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        if (w > 0f) {
            val split = w * currentProgress
            paint.shader = LinearGradient(
                0f, 0f, w, 0f,
                intArrayOf(filledColor, filledColor, emptyColor, emptyColor),
                floatArrayOf(0f, split / w, split / w, 1f),
                Shader.TileMode.CLAMP
            )
        }
        super.onDraw(canvas)
    }
}
