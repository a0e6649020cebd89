package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem

/**
 * 游戏中转: relay rooms recommended on the home page, in a row; a tap enters the room. While the
 * card is on screen the list is renewed when it has grown old.
 */
class ComponentRoomRecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    private var loadedAt = 0L

    private val adapter = object : BaseQuickAdapter<RoomRelayListBean.Rows, BaseViewHolder>(R.layout.item_home_card_entry) {
        override fun convert(holder: BaseViewHolder, item: RoomRelayListBean.Rows) {
            bindEntry(holder, item.cover, item.roomName, item.gameName)
        }
    }.apply {
        setOnItemClickListener { adapter, _, position ->
            (adapter.getItemOrNull(position) as? RoomRelayListBean.Rows)?.let { enterRoom(it.ddRid) }
        }
    }

    init {
        useHorizontalList()
        listView.adapter = adapter
        refresh()
    }

    fun refresh() {
        loadedAt = SystemClock.elapsedRealtime()
        HomeRequest.get(
            ApiEndpoints.RELAY_RECOMMEND_HOME_PATH, emptyMap(),
            object : ResponseCallback<ResponseItem<List<RoomRelayListBean.Rows>>>(this, 0) {
                override fun onSuccess(item: ResponseItem<List<RoomRelayListBean.Rows>>?, target: BaseView?) {
                    adapter.setList(item?.data)
                    showWhen(!item?.data.isNullOrEmpty())
                }
            })
    }

    /**
     * Asked after the feed settles: with autoRefresh on, a shown card whose rooms are older than a
     * minute loads them again.
     */
    fun setAutoRefresh(autoRefresh: Boolean) {
        if (autoRefresh && visibility == View.VISIBLE && isShown
            && SystemClock.elapsedRealtime() - loadedAt > AUTO_REFRESH_MILLIS
        ) {
            refresh()
        }
    }

    companion object {
        private const val AUTO_REFRESH_MILLIS = 60_000L
    }
}
