/*
 * Nests one list in another: each outer row is a date group, and convert builds a fresh inner
 * adapter for that group's games. Taps on an inner row or its reserve button are passed, with the
 * game's bean, to the one listener kept by the outer adapter. The field is read only when a tap
 * happens, so the listener may be set before or after the rows bind.
 */
package com.valvavia.sly.android.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.NewGameReserveBean
import com.valvavia.sly.android.common.GlideImageLoader
import listener.OnReserveClickListener

/**
 * The new games to reserve, one group per date: the date as header, then the group's games, each
 * with its reserve button.
 */
class HomeReserveHeaderAdapter(layoutResId: Int, data: MutableList<NewGameReserveBean>?) :
    BaseQuickAdapter<NewGameReserveBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * Null until it is set; taps before then do nothing.
     */
    private var onMyClickListener: OnReserveClickListener? = null

    fun setOnMyClickListener(listener: OnReserveClickListener) {
        onMyClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, item: NewGameReserveBean) {
        holder.setText(R.id.tv_reserve_date, item.reserveHeadTime)
        val recyclerView = holder.getView<RecyclerView>(R.id.rv_reserve_games)
        // A recycled row keeps its layout manager, so it is set once per inner RecyclerView;
        // nested scrolling is off, so the inner list moves with the outer one.
        if (recyclerView.layoutManager == null) {
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.isNestedScrollingEnabled = false
        }
        // A new adapter on every bind, over this group's own rows, so a recycled row never shows
        // the previous group's games.
        val gamesAdapter = ReserveGameAdapter(item.rows)
        // Registering the button sends its taps to the child click listener, apart from the row
        // click.
        gamesAdapter.addChildClickViewIds(R.id.tv_reserve_btn)
        // The inner list has no header, so the position indexes data directly.
        gamesAdapter.setOnItemClickListener { _, _, position ->
            onMyClickListener?.onItemClick(gamesAdapter.data[position])
        }
        gamesAdapter.setOnItemChildClickListener { _, _, position ->
            onMyClickListener?.onReserveClick(gamesAdapter.data[position])
        }
        recyclerView.adapter = gamesAdapter
    }

    /**
     * Private, and only built by convert, one for each date group.
     */
    private class ReserveGameAdapter(data: MutableList<NewGameReserveBean.ReserveBean>?) :
        BaseQuickAdapter<NewGameReserveBean.ReserveBean, BaseViewHolder>(R.layout.item_reserve_game_view, data) {

        override fun convert(holder: BaseViewHolder, item: NewGameReserveBean.ReserveBean) {
            GlideImageLoader.getInstance().loadImage(context, item.logo, holder.getView<ImageView>(R.id.iv_reserve_logo))
            holder.setText(R.id.tv_reserve_name, item.name)
            holder.setText(R.id.tv_reserve_time, item.reserveTime)
        }
    }
}
