/*
 * Shows the user's order records as a paged list with pull-to-refresh and load-more. The field
 * page holds the page to request from HttpUtil, ten orders at a time, and a refresh resets it to
 * 1. bindOrders takes a response: for page 1 it builds a new adapter with click handling, an empty
 * view and a footer, and for later pages it appends to the existing adapter. The load-more
 * listener advances page and requests again until page times ten exceeds the reported total.
 */
package com.valvavia.sly.android.fragment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.adapter.OrderRecordsAdapter
import com.valvavia.sly.android.adapter.StBaseAdapter
import com.valvavia.sly.android.bean.UserOrderBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.SharedPreferenceUtil
import kotlinx.android.synthetic.main.fragment_recycler_view.*

class OrderRecordsFragment : BaseFragment() {
    // One-based page number shared by loadOrders, bindOrders and handleLoadMore.
    private var page = 1
    private var adapter: OrderRecordsAdapter? = null

    companion object {
        fun createFragment(): OrderRecordsFragment {
            return OrderRecordsFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_recycler_view
    }

    override fun initViews() {
        recycler_view.layoutManager = LinearLayoutManager(context)
        swipeRefreshLayout?.setBackgroundColor(resources.getColor(R.color.my_fragment_bg))
        loadOrders()

    }

    override fun setListeners() {

        swipeRefreshLayout?.setOnRefreshListener {
            refreshFirstPage()
        }
    }

    private fun refreshFirstPage() {
        page = 1
        loadOrders()
    }

    private fun handleLoadMore(item: ResponseItem<UserOrderBean>?) {
        // With a total of 25, page 2 gives 20, so page becomes 3 and loads; page 3 gives 30, so
        // load-more ends. The total comes from the response captured when the listener was set on
        // page 1, and a missing total counts as 0.
        if (page * 10 > item?.data?.total ?: 0) {
            adapter?.loadMoreModule?.loadMoreEnd(true)
        } else {
            page++
            loadOrders()
        }
    }

    override fun end(state: Int) {
        super.end(state)
        // Stops the pull-to-refresh indicator after the base class handles the end state.
        swipeRefreshLayout?.finishRefresh()

    }


    fun loadOrders() {
        //拉取服务器数据的时候需要判断用户是否已经登录
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            // Asks for the current page with a page size of 10, the same size handleLoadMore
            // multiplies by.
            HttpUtil.loadUserOrders(this, page, 10, 0)
        }
    }

    fun bindOrders(item: ResponseItem<UserOrderBean>?) {
        if (page == 1) {
            //第一页的时候需要重新创建adapter，并设置空布局和底部View
            val orderAdapter = OrderRecordsAdapter(
                R.layout.item_view_order_record,
                item?.data?.data
            )
            orderAdapter.setOnItemClickListener(object : StBaseAdapter.OnItemClickCallback() {
                override fun onItemClick(
                    baseAdapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    val bean = orderAdapter.data[position]
                    // Only orders flagged itemable open their detail page, with order_no in the
                    // query string.
                    if (bean.itemable) {
                        WebViewActivity.start(
                            requireActivity(),
                            HttpUtil.buildUrl("/user/orderDetails?order_no=${bean.order_no}"),
                            ""
                        )
                    }
                }
            })
            // Must be set before the empty view and footer steps, because those use the nullable
            // field and would do nothing without it.
            adapter = orderAdapter
            orderAdapter.loadMoreModule?.setOnLoadMoreListener {
                handleLoadMore(item)
            }
            (activity as BaseActivity).createEmptyView(
                R.mipmap.empty_icon,
                ""
            )?.let {
                adapter?.setEmptyView(it)
            }


            adapter?.addFooterView(
                LayoutInflater.from(requireActivity()).inflate(
                    R.layout.footer_view_v3,
                    recycler_view,
                    false
                )
            );

            // Replacing the adapter drops any rows bound before a refresh.
            recycler_view.adapter = adapter

        } else {
            item?.data?.data?.let {
                adapter?.addData(it)
            }
            // Runs even when a later page has no data, so load-more does not stay stuck in its
            // loading state.
            adapter?.loadMoreModule?.loadMoreComplete()

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
