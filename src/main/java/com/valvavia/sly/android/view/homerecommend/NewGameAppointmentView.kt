/*
 * Shows the first page of games open for reservation in a horizontal row, with the reserve time as
 * the info line. A tap opens the game. refresh runs in init, and calling it again replaces the row
 * with a fresh first page.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.NewGameReserveBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem

/**
 * 新游预约: new games open for reservation with their launch date, in a row; a tap opens the game,
 * where it can be reserved. The home page reloads the card when a reservation changes.
 */
class NewGameAppointmentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    private val adapter = object : BaseQuickAdapter<NewGameReserveBean.ReserveBean, BaseViewHolder>(R.layout.item_home_card_entry) {
        override fun convert(holder: BaseViewHolder, item: NewGameReserveBean.ReserveBean) {
            // A null or empty reserveTime hides the info line of that tile.
            bindEntry(holder, item.logo, item.name, item.reserveTime)
        }
    }.apply {
        setOnItemClickListener { adapter, _, position ->
            (adapter.getItemOrNull(position) as? NewGameReserveBean.ReserveBean)?.let { openGame(it.id, it.associated_type) }
        }
    }

    init {
        useHorizontalList()
        listView.adapter = adapter
        // The list is requested as soon as the card is built.
        refresh()
    }

    fun refresh() {
        HomeRequest.getPage(
            ApiEndpoints.GAME_RESERVE_LIST_PATH, emptyMap(), 1, PAGE_SIZE,
            object : ResponseCallback<ResponseItem<NewGameReserveBean>>(this, 0) {
                override fun onSuccess(item: ResponseItem<NewGameReserveBean>?, target: BaseView?) {
                    // The games are in the rows of the response data. A null data clears and hides
                    // the card.
                    adapter.setList(item?.data?.rows)
                    showWhen(!item?.data?.rows.isNullOrEmpty())
                }
            })
    }

    companion object {
        /**
         * Only the first page is asked for, with up to this many games.
         */
        private const val PAGE_SIZE = 10
    }
}
