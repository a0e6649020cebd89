/*
 * Sets the offsets RecyclerView leaves around each item so that grids and linear lists get even
 * gaps. Grids split each horizontal gap between the two neighbouring columns in proportion to
 * their column index, so every column keeps the same width. Linear lists give half a gap to each
 * side of an inner item. Any other layout manager gets no offsets.
 */
package com.valvavia.sly.android.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Even gaps between the items of a list or grid: horizontalSpacing between columns (or between
 * the items of a horizontal list), verticalSpacing between rows. includeEdge also puts the gaps
 * around the outer items.
 */
class SpacingDecoration @JvmOverloads constructor(
    private val horizontalSpacing: Int,
    private val verticalSpacing: Int = horizontalSpacing,
    private val includeEdge: Boolean = false
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // An item being removed or not yet bound has no adapter position, so it keeps the offsets
        // it came with.
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        // GridLayoutManager is a LinearLayoutManager too, so its branch must come first or grids
        // would be spaced as lists.
        when (val layoutManager = parent.layoutManager) {
            is GridLayoutManager -> {
                val spanCount = layoutManager.spanCount
                // This column count is right only while every item takes exactly one span.
                val column = position % spanCount
                if (includeEdge) {
                    // Example with 3 spans and spacing 30: the left/right offsets are 30/10, 20/20
                    // and 10/30. Neighbours then sum to 30 and both outer edges get 30.
                    outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount
                    outRect.right = (column + 1) * horizontalSpacing / spanCount
                    if (position < spanCount) {
                        outRect.top = verticalSpacing
                    }
                    outRect.bottom = verticalSpacing
                } else {
                    // With 3 spans and spacing 30 and no edges, the offsets are 0/20, 10/10 and
                    // 20/0. Each gap is 30 and every item loses 20 in width.
                    outRect.left = column * horizontalSpacing / spanCount
                    outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount
                    if (position >= spanCount) {
                        outRect.top = verticalSpacing
                    }
                }
            }
            is LinearLayoutManager -> {
                val first = position == 0
                val last = position == state.itemCount - 1
                if (layoutManager.orientation == RecyclerView.HORIZONTAL) {
                    // Inner items take half the spacing on each side, so spacing 20 gives 10 + 10
                    // between neighbours; the outer ends get the full spacing only with
                    // includeEdge.
                    outRect.left = if (first) (if (includeEdge) horizontalSpacing else 0) else horizontalSpacing / 2
                    outRect.right = if (last) (if (includeEdge) horizontalSpacing else 0) else horizontalSpacing / 2
                } else {
                    outRect.top = if (first) (if (includeEdge) verticalSpacing else 0) else verticalSpacing / 2
                    outRect.bottom = if (last) (if (includeEdge) verticalSpacing else 0) else verticalSpacing / 2
                }
            }
        }
    }
}
