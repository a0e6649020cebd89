/*
 * Gives every item a left gap of 12 times the fragment's itemSpacing. The spacing is read on each
 * layout pass, so with spacing 2 each item gets 24.
 */
package com.valvavia.sly.android.fragment.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class HItemDecoration(private val fragment: MobileGameAreaFragment) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val align = fragment.itemSpacing
        outRect.set(
            12 * align,
            0,
            0,
            0
        )
    }
}
