/*
 * Blocks the automatic scrolling NestedScrollView does to show a focused child in full, by always
 * returning a delta of zero.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

class MyNestedScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : NestedScrollView(context, attrs) {

    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect?): Int {
        return 0; // 不为让子视图完整显示而自动滚动
    }
}
