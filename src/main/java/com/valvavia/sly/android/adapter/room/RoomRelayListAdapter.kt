/*
 * Binds relay rooms into card rows for a list paged through LoadMoreModule. Nothing here loads
 * pages or ends the footer; that is left to the adapter's owner.
 */
package com.valvavia.sly.android.adapter.room

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * The relay rooms of a section, one card per room (cover, name, game, room id, people online),
 * paged by the load-more footer.
 */
class RoomRelayListAdapter(layoutResId: Int, data: MutableList<RoomRelayListBean.Rows>?) :
    BaseQuickAdapter<RoomRelayListBean.Rows, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: RoomRelayListBean.Rows) {
        // The room cover placeholder drawable is passed to the loader.
        GlideImageLoader.getInstance().loadImage(context, item.cover, holder.getView<ImageView>(R.id.iv_room_cover), R.drawable.room_cover_placeholder)
        holder.setText(R.id.tv_room_name, item.roomName)
        holder.setText(R.id.tv_game_name, item.gameName)
        // The room id and online count go through string resources used as formats. A null ddRid
        // formats as an empty id.
        holder.setText(R.id.tv_room_id, context.getString(R.string.room_id_format, item.ddRid ?: ""))
        holder.setText(R.id.tv_online_num, context.getString(R.string.room_online_format, item.onlineNum))
    }
}
