// Replaces angcyo DslBehavior's View.setWidth extension (com.angcyo.behavior, not served).
package com.angcyo.behavior

import android.view.View
import android.view.ViewGroup

/** Gives the view a fixed width in pixels and lays it out again. */
fun View.setWidth(width: Int) {
    val params = layoutParams ?: ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.width = width
    layoutParams = params
}
