package com.valvavia.sly.android.util

import android.view.animation.AccelerateDecelerateInterpolator

object InterpolatorUtil {

    private val interpolator = AccelerateDecelerateInterpolator()

    /**
     * Eases a ratio in 0..1 (slow at both ends); values outside are clamped first.
     */
    fun interpolate(ratio: Float): Number {
        return interpolator.getInterpolation(ratio.coerceIn(0f, 1f))
    }
}
