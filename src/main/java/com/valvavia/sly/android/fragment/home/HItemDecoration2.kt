/*
 * Spaces a horizontal row. The first item gets a left gap of 12 spacing units and later items get
 * 10. The last item also gets a right gap of 12.
 */
package com.valvavia.sly.android.fragment.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class HItemDecoration2(private val fragment: MobileGameAreaFragment) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val align = fragment.itemSpacing
        // A view being removed reports NO_POSITION (-1), so it gets the 10-unit left gap.
        val position = parent.getChildAdapterPosition(view)
        // With spacing 1 and three items, positions 0, 1 and 2 get left gaps of 12, 10 and 10 and
        // right gaps of 0, 0 and 12. A single item gets 12 on both sides.
        outRect.set(
            if (position == 0) 12 * align else 10 * align,
            0,
            if (position == (parent.adapter?.itemCount ?: 0) - 1) 12 * align else 0,
            0
        )
    }
}
