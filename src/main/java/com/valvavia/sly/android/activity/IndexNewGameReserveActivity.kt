/*
 * Lists upcoming games that can be reserved, grouped under date headers, with pull-to-refresh,
 * paged load-more and a reserve action that needs a login token. requestReserveList asks HttpUtil
 * for the current page. On page 1, showReserveData builds a new adapter. On later pages it appends
 * to reserveRows and regroups the whole accumulated list. A refresh or a GameReserveStatusEvent
 * resets page to 1, so the next result rebuilds the adapter, and end stops the refresh spinner.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager

import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.HomeReserveHeaderAdapter
import com.valvavia.sly.android.bean.NewGameReserveBean
import com.valvavia.sly.android.databinding.ActivityIndexNewGameReserveBinding
import com.valvavia.sly.android.event.GameReserveStatusEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.homerecommend.GameApplyView

import listener.OnReserveClickListener

import com.scwang.smart.refresh.layout.api.RefreshLayout

class IndexNewGameReserveActivity : VbBaseActivity<ActivityIndexNewGameReserveBinding>() {
    private var adapter: HomeReserveHeaderAdapter? = null
    /**
     * Flat accumulated rows from every loaded page; the adapter always shows groupByDate of this
     * list.
     */
    private var reserveRows: MutableList<NewGameReserveBean.ReserveBean>? = null
    private var page = 1
    private var pageSize = 20


    override fun initView() {
        initTitleBar(resources.getString(R.string.lable_title_new_game_reserve), true, isFullscreenStatus = true)
        // A one-column grid, so it behaves as a vertical list.
        viewBinding?.recyclerView?.layoutManager = GridLayoutManager(this, 1)
        requestReserveList()
    }

    companion object {
        fun start(activity: Activity) {
            val intent = Intent(activity, IndexNewGameReserveActivity::class.java)
            activity.startActivity(intent)
        }
    }

    /**
     * Finishes the pull-to-refresh animation whatever the value of i.
     */
    override fun end(i: Int) {
        super.end(i)
        viewBinding?.refreshLayout?.finishRefresh()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup): ActivityIndexNewGameReserveBinding {
        return ActivityIndexNewGameReserveBinding.inflate(inflater, container, true)
    }


    /**
     * 进行分组，按照 reserveTime 日期相同的放在一个分组中
     */
    private fun groupByDate(reverseBean: MutableList<NewGameReserveBean.ReserveBean>?): MutableList<NewGameReserveBean>? {
        // Null or empty input gives null rather than an empty list, and that null goes straight to
        // the adapter.
        if (reverseBean.isNullOrEmpty()) {
            return null
        }

        val groupedList = mutableListOf<NewGameReserveBean>()

        // 使用 LinkedHashSet 保持顺序并去重
        val uniqueDates = LinkedHashSet<String>()

        // The first pass collects each distinct formatted date in first-seen order. For example,
        // rows dated A, B, A give the headers A then B.
        reverseBean.forEach { bean ->
            val dateString = AppUtil.formatDate(bean.reserveTime)
            uniqueDates.add(dateString)
        }



        // The second pass scans every row for each date, so grouping does not depend on rows being
        // adjacent. With A, B, A the A group holds rows 1 and 3, in input order.
        uniqueDates.forEach { dateString ->
            val reverseGroupBean = NewGameReserveBean()
            reverseGroupBean.reserveHeadTime = dateString
            reverseGroupBean.rows = mutableListOf()

            reverseBean.forEach { bean ->
                val dateString1 = AppUtil.formatDate(bean.reserveTime)

                if (dateString1 == dateString) {
                    reverseGroupBean.rows?.add(bean)
                }
            }
            groupedList.add(reverseGroupBean)
        }

        return groupedList

    }


    /**
     * 请求预约游戏列表
     */
    fun requestReserveList() {
        HttpUtil.getNewGameReserveList(this, page, pageSize)
    }

    /**
     * 展示游戏预约列表
     */
    fun showReserveData(item: ResponseItem<NewGameReserveBean>?) {
        if (page == 1) {
            // This keeps the response's own list, so later pages add into it; a refresh replaces
            // it here.
            reserveRows = item?.data?.rows
            adapter = HomeReserveHeaderAdapter(R.layout.item_reserve_header_view, groupByDate(reserveRows))
            adapter?.loadMoreModule?.setOnLoadMoreListener {
                // The listener captures this page-1 response, so onLoadMore always compares page
                // with the first response's totalPage.
                onLoadMore(item)
            }
            adapter?.addFooterView(GameApplyView(this)
            )
            viewBinding?.recyclerView?.adapter = adapter
            adapter?.setOnMyClickListener(itemListener)
        } else {
            if (null != item?.data?.rows) {
                // Regrouping the whole list means a new row whose date already has a header joins
                // that group instead of starting a new one.
                reserveRows?.addAll(item.data?.rows!!)
                adapter?.setList(groupByDate(reserveRows))
            }
            // This runs even when rows is null, so the load-more state is still reset.
            adapter?.loadMoreModule?.loadMoreComplete()
        }


    }

    /**
     * 预约列表点击事件
     */
    private val itemListener = object : OnReserveClickListener {
        override fun onReserveClick(dataBean: NewGameReserveBean.ReserveBean) {
            // A null or empty token sends the user to login instead of reserving.
            if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                this@IndexNewGameReserveActivity.toLogin()
            } else {
                HttpUtil.reserveGame(this@IndexNewGameReserveActivity, dataBean.id)
            }
        }

        override fun onItemClick(dataBean: NewGameReserveBean.ReserveBean) {
            GameDetailActivity.start(this@IndexNewGameReserveActivity, dataBean.id)
        }
    }


    private fun onLoadMore(item: ResponseItem<NewGameReserveBean>?) {
        // Stops when page has reached totalPage, e.g. with totalPage 3 the trigger after page 3
        // ends loading. If data is null, it requests the next page anyway.
        if (null != item?.data && page == item.data?.totalPage) {
            adapter?.loadMoreModule?.loadMoreEnd(true)
            return
        }
        page++
        requestReserveList()
    }


    override fun bindListener() {
        super.bindListener()
        viewBinding?.refreshLayout?.setOnRefreshListener {
            onRefresh(it)
        }
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // reserveRows is not cleared here; the page-1 branch of showReserveData replaces it when
        // the result arrives.
        page = 1
        requestReserveList()
    }

    /**
     * 相应刷新预约列表事件
     */
    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        // Any change in reserve status reloads from the first page; other events are only passed
        // to super.
        if (messageEvent is GameReserveStatusEvent) {
            page = 1
            requestReserveList()
        }
    }

    fun onReserveFinished() {
        dismissLoading(0)
    }


}
