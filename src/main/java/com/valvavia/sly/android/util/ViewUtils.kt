package com.valvavia.sly.android.util

import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils

object ViewUtils {

    fun getScreenWidth(): Int {
        return ScreenUtils.getScreenWidth()
    }

    fun getScreenHeight(): Int {
        return ScreenUtils.getScreenHeight()
    }

    fun setSize(view: View, width: Int, height: Int) {
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        params.width = width
        params.height = height
        view.layoutParams = params
    }

    /**
     * Sets the margins given; a margin left out keeps its value.
     */
    fun setMargins(view: View, leftMargin: Int? = null, topMargin: Int? = null, rightMargin: Int? = null, bottomMargin: Int? = null) {
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(
            leftMargin ?: params.leftMargin,
            topMargin ?: params.topMargin,
            rightMargin ?: params.rightMargin,
            bottomMargin ?: params.bottomMargin
        )
        view.layoutParams = params
    }

    fun View.setMargins(left: Int = -1, top: Int = -1, right: Int = -1, bottom: Int = -1) {
        setMargins(
            this,
            left.takeIf { it >= 0 },
            top.takeIf { it >= 0 },
            right.takeIf { it >= 0 },
            bottom.takeIf { it >= 0 }
        )
    }
}
