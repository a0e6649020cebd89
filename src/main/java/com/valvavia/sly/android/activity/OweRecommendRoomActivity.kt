/*
 * Shows a two-column grid of rooms for the section code passed to start(), fetched 20 rows per
 * page. requestRooms() asks HttpUtil for the page in pageIndex. bindRoomList() builds a new
 * adapter for page 1 and appends rows for later pages. onLoadMore() either ends paging or advances
 * pageIndex and requests again. pageIndex is the shared state that ties these together, so it must
 * be set to 1 before a first-page request. Taps on items are debounced and need a stored token
 * before a room is entered.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.room.RoomRelayListAdapter
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.databinding.ActivityOweRecommendRoomBinding
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.SharedPreferenceUtil

class OweRecommendRoomActivity : VbBaseActivity<ActivityOweRecommendRoomBinding>() {

    private var roomAdapter: RoomRelayListAdapter? = null
    private var pageIndex: Int = 1
    private var pageSize: Int = 20


    companion object {

        /**
         * Marks requests started from the refresh layout, so that end() only acts on those; the
         * first load and load-more requests use code 0.
         */
        const val requestCode = 0x101
        const val titleKey = "title"
        const val sectionKey = "section_key"

        fun start(activity: Activity, title: String?, sectionCode: String?) {
            val intent = Intent(activity, OweRecommendRoomActivity::class.java)
            intent.putExtra(titleKey, title)
            intent.putExtra(sectionKey, sectionCode)
            activity.startActivity(intent)
        }
    }

    override fun initView() {
        initTitleBar(intent.getStringExtra(titleKey) ?: "", true)

        viewBinding?.recyclerView?.setHasFixedSize(true)
        viewBinding?.recyclerView?.layoutManager = GridLayoutManager(this, 2)
        requestRooms()
    }

    override fun bindListener() {
        super.bindListener()
        // Resetting pageIndex before the request makes bindRoomList() rebuild the adapter instead
        // of appending the rows to the old list.
        viewBinding?.refreshLayout?.setOnRefreshListener {
            pageIndex = 1
            requestRooms(requestCode)
        }
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup) = ActivityOweRecommendRoomBinding.inflate(inflater, container, true)


    private var lastClickTime = 0L
    /**
     * 房间列表点击事件
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val currentTime = System.currentTimeMillis()
        // Ignores taps less than one second after the last accepted one: a tap at 0 ms is
        // accepted, one at 600 ms is dropped, and one at 1000 ms is accepted.
        if (currentTime - lastClickTime >= 1000) {
            lastClickTime = currentTime
            openRoom((adapter as RoomRelayListAdapter).data[position])
        }
    }


    /**
     * 打开房间
     */
    private fun openRoom(roomBean: RoomRelayListBean.Rows) {
        // Without a token the user is sent to log in and the room is not opened.
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            toLogin()
            return
        }

        enterRoom("2", roomBean.ddRid)
    }

    /**
     * 接口结束回调
     */
    override fun end(code: Int) {
        super.end(code)
        // Only requests tagged with requestCode reach the call below; the first load and load-more
        // requests skip it.
        if (code == requestCode) {
            viewBinding?.refreshLayout?.finishRefresh()
        }
    }

    /**
     * 加载更多事件
     */
    private fun onLoadMore(response: ResponseItem<RoomRelayListBean>) {
        // Elvis binds tighter than >=, so this compares (loaded size or 0) with (totalRows or 0).
        // totalRows comes from the first-page response captured when the listener was set. With 20
        // loaded of 45 the next page is requested; with 45 of 45 loading ends.
        if (roomAdapter?.data?.size ?: 0 >= response.data?.totalRows ?: 0) {
            roomAdapter?.loadMoreModule?.loadMoreEnd(true)
        } else {
            pageIndex += 1
            requestRooms()
        }
    }

    /**
     * 绑定房间列表
     */
    fun bindRoomList(response: ResponseItem<RoomRelayListBean>) {
        if (pageIndex == 1) {
            // A new adapter on each first page drops any rows and listeners from an earlier load.
            roomAdapter = RoomRelayListAdapter(R.layout.item_view_room_relay_list, response.data?.rows)
            roomAdapter?.loadMoreModule?.setOnLoadMoreListener {
                onLoadMore(response)
            }
            roomAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int ->
                onItemClick(adapter, view, position)
            }

            // The recycler view is passed only as the parent for layout params; false keeps the
            // footer from being attached to it directly.
            roomAdapter?.addFooterView(LayoutInflater.from(this).inflate(com.valvavia.sly.android.R.layout.footer_view_v3, findViewById<RecyclerView>(R.id.recycler_view), false))

            viewBinding?.recyclerView?.adapter = roomAdapter
        } else {
            // Later pages add their rows to the existing adapter, and loadMoreComplete lets the
            // adapter load again.
            response.data?.rows?.let { roomAdapter?.addData(it) }
            roomAdapter?.loadMoreModule?.loadMoreComplete()
        }
    }

    /**
     * 请求房间列表
     */
    private fun requestRooms(code: Int = 0) {
        val sectionCode = intent.getStringExtra(sectionKey)
        HttpUtil.getRoomRelayList(this, sectionCode, pageIndex, pageSize, requestCode = code)
    }

}
