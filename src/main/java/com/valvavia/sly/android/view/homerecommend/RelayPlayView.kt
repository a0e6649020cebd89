/*
 * Shows the first four relay rooms as vertical rows, with the game name and online count in the
 * info line, and enters a room on a tap through enterRoom. refresh runs in init and can be called
 * again to reload the rooms.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem

/**
 * 接力玩: relay rooms playing now, one row each with the game and how many are in; a tap enters
 * the room.
 */
class RelayPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    private val adapter = object : BaseQuickAdapter<RoomRelayListBean.Rows, BaseViewHolder>(R.layout.item_home_card_row) {
        override fun convert(holder: BaseViewHolder, item: RoomRelayListBean.Rows) {
            // The cover and room name form the tile. The info line is the home_relay_room_info
            // string filled with the game name (or "" when null) and onlineNum.
            bindEntry(
                holder, item.cover, item.roomName,
                context.getString(R.string.home_relay_room_info, item.gameName ?: "", item.onlineNum)
            )
        }
    }.apply {
        setOnItemClickListener { adapter, _, position ->
            (adapter.getItemOrNull(position) as? RoomRelayListBean.Rows)?.let { enterRoom(it.ddRid) }
        }
    }

    init {
        useVerticalList()
        listView.adapter = adapter
        // Rooms are requested as soon as the card is built.
        refresh()
    }

    fun refresh() {
        HomeRequest.getPage(
            ApiEndpoints.RELAY_LIST_PATH, emptyMap(), 1, PAGE_SIZE,
            object : ResponseCallback<ResponseItem<RoomRelayListBean>>(this, 0) {
                override fun onSuccess(item: ResponseItem<RoomRelayListBean>?, target: BaseView?) {
                    // Rooms come in the rows of the response data. A null data clears and hides
                    // the card.
                    adapter.setList(item?.data?.rows)
                    showWhen(!item?.data?.rows.isNullOrEmpty())
                }
            })
    }

    companion object {
        private const val PAGE_SIZE = 4
    }
}
