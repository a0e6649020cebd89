/*
 * Shows recently played games in a four-column grid, fetched PAGE_SIZE items at a time through
 * HttpUtil.getRecentPlayList. The page field is the shared cursor: loadPage requests it,
 * onDataLoaded builds a new adapter when it is 1 and appends otherwise, and the load-more listener
 * raises it before requesting again. A footer button opens a confirmation popup whose listener
 * asks HttpUtil to clear the play record; onClearResult then resets page to 1 and reloads. Tapping
 * an available game opens it through jumpTo with its id and associated_type.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.RecentPlayAdapter
import com.valvavia.sly.android.bean.RecentPlayBean
import com.valvavia.sly.android.databinding.ActivityRecentPlayGameBinding
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import listener.OnViewClickListener

class RecentPlayGameActivity : VbBaseActivity<ActivityRecentPlayGameBinding>() {

    private var adapter: RecentPlayAdapter? = null
    /**
     * Page number sent with each request, starting at 1; only the load-more listener raises it and
     * only onClearResult resets it.
     */
    private var page = 1

    override fun initData() {
        initTitleBar("最近游玩", true, showRightView = true)
        loadPage()
    }

    fun loadPage() {
        HttpUtil.getRecentPlayList(this, 0, PAGE_SIZE, page)
    }

    override fun bindListener() {
        viewBinding?.llInstalledGame?.setOnClickListener(object :OnViewClickListener(){
            override fun onViewClick(view: View?) {
                MineGameInstallActivity.start(this@RecentPlayGameActivity)
            }
        })
    }

    override fun getToolbarLayoutId(): Int {
        return R.layout.toolbar_right_view_02
    }

    override fun initFooter(layout: View?) {
        if (layout == null) return;

        // The footer's item_tv becomes the clear-all button; nothing is wired if the layout lacks
        // that view.
        layout.findViewById<TextView>(R.id.item_tv)?.let {
            it.text = "全部清空"
            it.setOnClickListener(object : OnViewClickListener() {
                override fun onViewClick(view: View?) {
                    val popup = CommonPopupV2(
                        this@RecentPlayGameActivity, "清空全部记录",
                        "记录清空后将不可恢复，确定要清空吗？", "取消", "确定"
                    )
                    // The listener acts only on the popup's btn_ok, so cancelling leaves the
                    // records in place.
                    popup.setOnMyClickListener(RecentPlayGameClearConfirmListener(this@RecentPlayGameActivity))
                    popup.showPopup()
                }
            })
        }
    }


    fun onClearResult(response: ResponseItem<JsonObject>?) {
        // Back to page 1 so that the reloaded response, once passed to onDataLoaded, replaces the
        // adapter rather than appending to the cleared list.
        page = 1
        loadPage()
    }

    /**
     * Builds a new adapter straight from the response and registers no load-more listener, so the
     * grid shows just these items.
     */
    fun setRecentPlayData(response: ResponseItem<RecentPlayBean>?) {
        val data = response?.data?.data
        adapter = RecentPlayAdapter(R.layout.item_recent_play_game_grid, data).apply {
            setOnItemClickListener { _, _, position ->
                val item = data!![position]
                // Unavailable items ignore taps; a null associated_type is sent as 0.
                if (item.available) {
                    val param = Bundle()
                    param.putInt("associated_type", item.associated_type ?: 0)
                    param.putLong("gameId", item.id)
                    this@RecentPlayGameActivity.jumpTo(1, param)
                }
            }
            // 空布局
            setEmptyView(
                createEmptyView(
                    R.drawable.empty_list,
                    "暂无最近游玩数据"
                )
            )
        }

        viewBinding?.let {
            it.rvRecentPlay.layoutManager = GridLayoutManager(this@RecentPlayGameActivity, 4)
            it.rvRecentPlay.adapter = adapter;
        }
    }

    fun onDataLoaded(response: ResponseItem<RecentPlayBean>?) {
        // On page 1 the old adapter and its items are dropped; later pages append to the existing
        // adapter.
        if (page == 1) {
            val data = response?.data?.data
            adapter = RecentPlayAdapter(R.layout.item_recent_play_game_grid, data).apply {
                setOnItemClickListener { _, _, position ->
                    val item = data!![position]
                    if (item.available) {
                        val param = Bundle()
                        param.putInt("associated_type", item.associated_type ?: 0)
                        param.putLong("gameId", item.id)
                        this@RecentPlayGameActivity.jumpTo(1, param)
                    }
                }
                // Load more compares against the size of the first page's response
                loadMoreModule.setOnLoadMoreListener {
                    val size = response?.data?.data?.size ?: 0
                    LogUtils.iTag("RecentPlayGameActivity", "updateRecentPlay -> $size")
                    // The first page's count decides: with 60 items each trigger raises page to 2,
                    // 3 and so on and loads it, while 59 or fewer ends paging at once.
                    if (size < PAGE_SIZE) {
                        loadMoreModule.loadMoreEnd(true)
                    } else {
                        this@RecentPlayGameActivity.page++
                        this@RecentPlayGameActivity.loadPage()
                    }
                }
                // 空布局
                setEmptyView(
                    createEmptyView(
                        R.drawable.empty_list,
                        "暂无最近游玩数据"
                    )
                )
            }

            viewBinding?.let {
                it.rvRecentPlay.layoutManager = GridLayoutManager(this@RecentPlayGameActivity, 4)
                it.rvRecentPlay.adapter = adapter;
            }
            return
        }

        val list = response?.data?.data
        if (list != null) {
            adapter?.addData(list)
        }
        // A short appended page ends paging.
        if (list != null && list.size < PAGE_SIZE) {
            adapter?.loadMoreModule?.loadMoreEnd(true)
        } else {
            adapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    companion object {
        /**
         * Items requested per page, and the size below which a page counts as the last.
         */
        const val PAGE_SIZE = 60

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, RecentPlayGameActivity::class.java))
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ActivityRecentPlayGameBinding {
        return ActivityRecentPlayGameBinding.inflate(inflater, container, true)
    }
}
