package com.valvavia.sly.android.helper

import android.animation.ArgbEvaluator
import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * 渐变字: the colour of a title that fades from white (0) to dark text (1) as a page scrolls.
 */
class GradientColorHelper(
    @ColorInt private val startColor: Int = Color.WHITE,
    @ColorInt private val endColor: Int = Color.parseColor("#333333")
) {
    private val evaluator = ArgbEvaluator()

    @ColorInt
    fun getColor(fraction: Float, reverse: Boolean, ignoreAlpha: Boolean): Int {
        val f = fraction.coerceIn(0f, 1f).let { if (reverse) 1f - it else it }
        val color = evaluator.evaluate(f, startColor, endColor) as Int
        return if (ignoreAlpha) color or Color.BLACK else color
    }
}
