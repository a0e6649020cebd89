/*
 * Shows the logged-in user's recently played games in a horizontal row and opens only games still
 * marked available. refresh runs in init and skips the request entirely when there is no token.
 * The answer's nested data list feeds the adapter and decides visibility.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.RecentPlayBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * 最近游玩: the games the user played last, in a row; a tap on a game still on offer opens it. The
 * card is hidden for a user who is not logged in.
 */
class LastestPlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    private val adapter = object : BaseQuickAdapter<RecentPlayBean.DataBean, BaseViewHolder>(R.layout.item_home_card_entry) {
        override fun convert(holder: BaseViewHolder, item: RecentPlayBean.DataBean) {
            // Recent games show the logo and name only, so bindEntry hides the info line.
            bindEntry(holder, item.logo, item.name, null)
        }
    }.apply {
        setOnItemClickListener { adapter, _, position ->
            val game = adapter.getItemOrNull(position) as? RecentPlayBean.DataBean ?: return@setOnItemClickListener
            // A tap on a game that is not available does nothing.
            if (game.available) {
                // A missing associated_type is sent as 1.
                openGame(game.id, game.associated_type ?: 1)
            }
        }
    }

    init {
        // This card's title is fixed from a string resource.
        setTitle(context.getString(R.string.home_latest_play))
        useHorizontalList()
        listView.adapter = adapter
        refresh()
    }

    fun refresh() {
        // Without a token, the card hides and no request is made. Items from an earlier load stay
        // in the adapter, unseen.
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            showWhen(false)
            return
        }
        HomeRequest.getPage(
            ApiEndpoints.GAMES_PLAYED_PATH, emptyMap(), 1, PAGE_SIZE,
            object : ResponseCallback<ResponseItem<RecentPlayBean>>(this, 0) {
                override fun onSuccess(item: ResponseItem<RecentPlayBean>?, target: BaseView?) {
                    // The game list sits one level deeper, in the data of the bean inside the
                    // response.
                    adapter.setList(item?.data?.data)
                    showWhen(!item?.data?.data.isNullOrEmpty())
                }
            })
    }

    companion object {
        private const val PAGE_SIZE = 10
    }
}
