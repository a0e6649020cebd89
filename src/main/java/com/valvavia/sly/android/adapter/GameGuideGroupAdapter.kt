/*
 * Shows guide items grouped under titled headers. Each group row fills its own nested RecyclerView
 * with a GameGuideItemAdapter over the group's childData. Every nested adapter gets the one
 * itemClickListener passed in.
 */
package com.valvavia.sly.android.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameGuideBean

/**
 * <pre>
 *     @描述: 　游戏引导页面-分组适配器
 * <pre/>
 */
class GameGuideGroupAdapter(
    layoutResId: Int,
    data: MutableList<GameGuideBean>?,
    val itemClickListener: OnItemClickListener?
) : BaseQuickAdapter<GameGuideBean, BaseViewHolder>(
    layoutResId, data
) {
    override fun convert(holder: BaseViewHolder, item: GameGuideBean) {
        holder.setText(R.id.group_name, item.title)
        val recyclerView = holder.getView<RecyclerView>(R.id.recycler_view)
        // A new layout manager and adapter are made on every bind, so a recycled group row drops
        // its old children and shows the current group's.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val gameGuideItemAdapter = GameGuideItemAdapter(item.childData)
        gameGuideItemAdapter.setOnItemClickListener(itemClickListener)
        recyclerView.setAdapter(gameGuideItemAdapter)
    }
}
