/*
 * Pages the open party rooms from the room list endpoint 20 at a time into a load-more adapter.
 * refresh stamps loadedAt and reloads from page 1, and scrolling asks for page + 1. The response
 * replaces or appends the rows and ends load-more on a short page. The parent tab calls
 * onParentHidden when it is hidden or shown, and the list reloads once it is more than a minute
 * old. The page number is also the request code, so error can tell a failed first page from a
 * failed later one.
 */
package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.os.SystemClock
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.bean.game.PartyRoomListBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.view.homerecommend.HomeRequest

/**
 * 派对 (the party page of the rooms tab): the party rooms open now, with their host, game level
 * and seats taken; a tap enters the room. Coming back to the page renews a list that has grown
 * old.
 */
class PartyGameFragment : BaseFragment() {

    /**
     * The elapsedRealtime of the last refresh, stamped when the request is sent.
     */
    private var loadedAt = 0L
    /**
     * The last page that loaded. Only a successful response moves it.
     */
    private var page = 1

    private val adapter = object : BaseQuickAdapter<PartyRoomListBean.PartyRoomListRowBean, BaseViewHolder>(R.layout.item_home_card_row),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: PartyRoomListBean.PartyRoomListRowBean) {
            holder.getViewOrNull<ImageView>(R.id.entry_image)?.let {
                GlideImageLoader.getInstance().loadImage(context, item.tempHownerAvatar, it, placeholder = R.drawable.ic_game_card_placeholder)
            }
            // The room name comes from the string resource filled with ddRid, or "" when ddRid is
            // missing.
            holder.getViewOrNull<TextView>(R.id.entry_name)?.text = getString(R.string.home_party_room_name, item.ddRid ?: "")
            // Filled with the game level, the seats taken and the seat count, in that order.
            holder.getViewOrNull<TextView>(R.id.entry_info)?.text =
                getString(R.string.home_party_room_info, item.gameLevel ?: "", item.mikePresentNum, item.mikeCount)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_list
    }

    override fun initViews() {
        view?.findViewById<RecyclerView>(R.id.room_list)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        adapter.setEmptyView(R.layout.view_home_empty)
    }

    override fun initListeners() {
        adapter.setOnItemClickListener { _, _, position ->
            val room = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            (activity as? SlyActivity)?.jumpTo(100003, Bundle().apply { putString("ddRid", room.ddRid) })
        }
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage(page + 1) }
    }

    override fun initData() {
        refresh()
    }

    fun refresh() {
        // The time is taken when the request is sent, so a failed refresh still counts as recent.
        loadedAt = SystemClock.elapsedRealtime()
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        HomeRequest.getPage(
            ApiEndpoints.ROOM_PARTY_LIST_PATH, emptyMap(), page, PAGE_SIZE,
            object : ResponseCallback<ResponseItem<List<PartyRoomListBean.PartyRoomListRowBean>>>(this, page) {
                override fun onSuccess(item: ResponseItem<List<PartyRoomListBean.PartyRoomListRowBean>>?, target: BaseView?) {
                    this@PartyGameFragment.page = page
                    val rows = item?.data.orEmpty()
                    if (page == 1) adapter.setList(rows) else adapter.addData(rows)
                    // Only a short page ends load-more. With exactly 40 rooms, page 2 is full, so
                    // page 3 is requested, comes back with 0 rows and ends it.
                    if (rows.size < PAGE_SIZE) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
                }
            })
    }

    override fun error(e: Throwable?, requestCode: Int) {
        super.error(e, requestCode)
        // requestCode is the page number. A failed first page is left to the base handling. A
        // failed later page puts the footer into its failed state.
        if (requestCode > 1) {
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    /**
     * The rooms tab was hidden or shown; shown again after a while, the list is renewed.
     */
    fun onParentHidden(hidden: Boolean) {
        // Loaded at 10 s and shown again at 75 s, 65 s is over the limit, so the list reloads.
        // Shown at 50 s, it does not. isAdded keeps a detached fragment from loading.
        if (!hidden && isAdded && SystemClock.elapsedRealtime() - loadedAt > STALE_MILLIS) {
            refresh()
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
        /**
         * The age in milliseconds after which the list is renewed when the page is shown again.
         */
        private const val STALE_MILLIS = 60_000L

        fun newInstance(): PartyGameFragment {
            return PartyGameFragment()
        }
    }
}
