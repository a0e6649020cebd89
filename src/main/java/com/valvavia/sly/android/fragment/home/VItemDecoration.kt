/*
 * Puts a top gap of 12 times the fragment's itemSpacing above every item, including the first,
 * with no other offsets.
 */
package com.valvavia.sly.android.fragment.home

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal class VItemDecoration(private val fragment: MobileGameAreaFragment) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val align = fragment.itemSpacing
        outRect.set(0, 12 * align, 0, 0)
    }
}
