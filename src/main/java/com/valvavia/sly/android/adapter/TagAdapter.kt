package com.valvavia.sly.android.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R

/**
 * Tags as small labels, all on the same background and in the same text colour.
 */
class TagAdapter(layoutResId: Int, data: MutableList<String>?, private val backgroundRes: Int, private val textColor: Int) :
    BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.getView<TextView>(R.id.tag_tv).apply {
            text = item
            setTextColor(textColor)
            setBackgroundResource(backgroundRes)
        }
    }
}
