package com.valvavia.sly.android.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * The base of the app's list adapters: one row layout over a mutable list.
 */
abstract class StBaseAdapter<T, VH : BaseViewHolder>(layoutResId: Int, data: MutableList<T>?) :
    BaseQuickAdapter<T, VH>(layoutResId, data) {

    /**
     * A row click handler written as a class, for handlers that keep state of their own.
     */
    abstract class OnItemClickCallback : OnItemClickListener {
        abstract override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }
}
