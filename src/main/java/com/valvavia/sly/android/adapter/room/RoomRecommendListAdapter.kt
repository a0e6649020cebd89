/*
 * Shows recommended rooms as rows: the cover goes into the icon, the room name into the title, and
 * the game and online count are joined in the description line. A null list given is passed on as
 * null.
 */
package com.valvavia.sly.android.adapter.room

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * Recommended rooms, one a row: cover, room name, game and how many are in.
 */
class RoomRecommendListAdapter(layoutResId: Int, data: List<RoomRelayListBean.Rows>?) :
    BaseQuickAdapter<RoomRelayListBean.Rows, BaseViewHolder>(layoutResId, data?.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: RoomRelayListBean.Rows) {
        GlideImageLoader.getInstance().loadImage(context, item.cover, holder.getView<ImageView>(R.id.games_row_icon))
        holder.setText(R.id.games_row_name, item.roomName)
        // With game "X" and 12 online the line reads "X  12人在线". A missing game name leaves it
        // starting with the two spaces.
        holder.setText(R.id.games_row_desc, (item.gameName ?: "") + "  " + item.onlineNum + "人在线")
    }
}
