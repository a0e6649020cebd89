/*
 * Shows relay rooms in a paged list, with the relay section's banner as a list header. initData
 * calls refresh, which requests the section image and page 1. onSectionImageLoaded fills or hides
 * the banner, and onPageLoaded replaces or appends rows and sets the load-more state. error marks
 * a failed later page. page holds the last page that loaded, and each room request carries its
 * page number as its request code.
 */
package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.adapter.TopBannerAdapter2
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.view.homerecommend.HomeRequest
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * 接力 (the relay page of the rooms tab): the relay section's banner over the relay rooms open
 * now, page by page as the list is scrolled; a tap enters the room.
 */
class RelayRoomFragment : BaseFragment() {

    /**
     * Last page that loaded. A failed load leaves it unchanged, so the next load-more asks for the
     * same page again.
     */
    private var page = 1
    /**
     * Found in the header during initViews; it stays null if the layout has no home_banner.
     */
    private var banner: Banner<SectionImageBean.SectionBean, TopBannerAdapter2>? = null

    private val adapter = object : BaseQuickAdapter<RoomRelayListBean.Rows, BaseViewHolder>(R.layout.item_home_card_row),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: RoomRelayListBean.Rows) {
            holder.getViewOrNull<ImageView>(R.id.entry_image)?.let {
                GlideImageLoader.getInstance().loadImage(context, item.cover, it, placeholder = R.drawable.ic_game_card_placeholder)
            }
            holder.getViewOrNull<TextView>(R.id.entry_name)?.text = item.roomName
            holder.getViewOrNull<TextView>(R.id.entry_info)?.text =
                getString(R.string.home_relay_room_info, item.gameName ?: "", item.onlineNum)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_list
    }

    override fun initViews() {
        // The banner layout is a <merge>: it is inflated into a column of its own.
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        // With attachToRoot true, inflate returns the column itself, so header is that column
        // holding the banner views.
        val header = LayoutInflater.from(context).inflate(R.layout.view_home_banner, column, true)
        banner = header.findViewById(R.id.home_banner)
        // Hidden until the section image reply says there are images.
        header.visibility = View.GONE
        adapter.addHeaderView(header)
        view?.findViewById<RecyclerView>(R.id.room_list)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
    }

    override fun initListeners() {
        adapter.setOnItemClickListener { _, _, position ->
            val room = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            (activity as? SlyActivity)?.jumpTo(100003, Bundle().apply { putString("ddRid", room.ddRid) })
        }
        // Asks for the page after the last one that loaded.
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage(page + 1) }
    }

    override fun initData() {
        refresh()
    }

    fun refresh() {
        // The banner and the first page are requested together, and each reply arrives on its own.
        HttpUtil.requestSectionImage(this, RELAY_SECTION_KEY)
        loadPage(1)
    }

    /**
     * Back from the relay page: the rooms tab shows its party page again.
     */
    fun goBack() {
        // The rooms tab's pager adapter is made with the activity, so the pages are the activity's
        // fragments, not children of the rooms tab.
        val rooms = activity?.supportFragmentManager?.fragments?.firstOrNull { it is RoomFragmentV2 }
        (rooms as? RoomFragmentV2)?.setTabFromArgs(getString(R.string.tab_party))
    }

    fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?, sectionKey: String?) {
        val images = item?.data?.images
        // The adapter's header layout holds the column added in initViews as its first child.
        // Without a header layout there is nothing to update.
        val header = adapter.headerLayout?.getChildAt(0) ?: return
        header.visibility = if (images.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (images.isNullOrEmpty()) {
            return
        }
        // The banner gets a fresh adapter on every load, built on a copy of the images.
        banner?.setAdapter(TopBannerAdapter2(images.toMutableList()))
        banner?.setIndicator(CircleIndicator(context))
        banner?.setOnBannerListener { data, _ ->
            val bean = data as? SectionImageBean.SectionBean ?: return@setOnBannerListener
            // A target type that is missing or not a number is passed as 0.
            AppUtil.jumpToTarget(activity, bean.target_type?.toIntOrNull() ?: 0, bean.title, bean.target_value, sectionKey)
        }
    }

    private fun loadPage(page: Int) {
        HomeRequest.getPage(
            ApiEndpoints.RELAY_LIST_PATH, emptyMap(), page, PAGE_SIZE,
            object : ResponseCallback<ResponseItem<RoomRelayListBean>>(this, page) {
                override fun onSuccess(item: ResponseItem<RoomRelayListBean>?, target: BaseView?) {
                    onPageLoaded(page, item?.data)
                }
            })
    }

    private fun onPageLoaded(page: Int, data: RoomRelayListBean?) {
        // Updated only on success, so page tracks what the adapter holds.
        this.page = page
        val rows = data?.rows.orEmpty()
        if (page == 1) {
            // Page 1 replaces the list, as on a refresh; later pages append.
            adapter.setList(rows)
        } else {
            adapter.addData(rows)
        }
        // Loading ends when a page comes back short or the list reaches totalRows. For example,
        // page 2 with 20 rows and totalRows 45 holds 40 and stays open, while page 3 with 5 rows
        // ends it. A missing totalRows counts as 0, which ends loading at once.
        if (rows.size < PAGE_SIZE || adapter.data.size >= (data?.totalRows ?: 0)) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun error(e: Throwable?, requestCode: Int) {
        super.error(e, requestCode)
        // A room request carries its page number as code, so a code above 1 is a failed later
        // page. The load-more footer then shows the failure and can retry.
        if (requestCode > 1) {
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val RELAY_SECTION_KEY = ApiEndpoints.GAME_RELAY_KEY

        fun newInstance(): RelayRoomFragment {
            return RelayRoomFragment()
        }
    }
}
