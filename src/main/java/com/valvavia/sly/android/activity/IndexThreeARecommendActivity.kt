/*
 * Shows a two-column, paged grid of games for the section key passed in the intent. `start` packs
 * the key and an optional title into the intent. `initData` sets the title and requests page one
 * through `HttpUtil`. `onPageLoaded` takes each response: on page one it installs the layout
 * manager, list and listeners, and on later pages it appends the games and marks loading done.
 * `onLoadMore` uses the last page's size and the reported total to decide whether to bump `page`
 * and request again.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.valvavia.sly.android.adapter.ThreeARecommendAdapter
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.databinding.ActivityIndexThreeARecommendBinding
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem

class IndexThreeARecommendActivity : VbBaseActivity<ActivityIndexThreeARecommendBinding>() {
    companion object {
        private const val SECTION_NAME = "section_name"
        private const val SECTION_KEY = "section_key"
        private const val PAGE_SIZE  = 20

        /**
         * The title extra is written only when non-null, so `initData` then shows an empty title.
         */
        fun start(activity: Activity, sectionKey: String, section_name: String? = null) {
            Intent(activity, IndexThreeARecommendActivity::class.java).apply {
                putExtra(SECTION_KEY, sectionKey)
                section_name?.let {
                    putExtra(SECTION_NAME, it)
                }
                activity.startActivity(this)
            }
        }
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ActivityIndexThreeARecommendBinding = ActivityIndexThreeARecommendBinding.inflate(inflater, container, true)

    override fun initData() {
        val sectionName = intent.getStringExtra(SECTION_NAME)
        initTitleBar(sectionName ?: "", true)

        requestPage()
    }

    /**
     * Holds the size of the most recent page, not the running total, and is compared with
     * `PAGE_SIZE` in `onLoadMore`.
     */
    private var itemCount = 0
    private var page = 1
    private fun requestPage() {
        val sectionKey = intent.getStringExtra(SECTION_KEY)
        // Without a section key no request is sent and the grid stays empty.
        if (sectionKey != null) {
            HttpUtil.requestSectionGames(this, sectionKey, 3, 0, PAGE_SIZE, 3, page)
        }
    }

    fun onPageLoaded(item: ResponseItem<SectionGameBean>?) {
        // A null response or null game list counts as 0, which ends paging at the next load-more.
        itemCount = item?.data?.games?.size ?: 0
        if (page == 1) {
            viewBinding?.recyclerView?.let { recyclerView ->
                recyclerView.layoutManager = GridLayoutManager(recyclerView.context, 2)
                adapter.apply {
                    setList(item?.data?.games)
                    loadMoreModule.setOnLoadMoreListener {
                        // The listener captures the page-one item, so `onLoadMore` always reads
                        // the total from the first response.
                        onLoadMore(item, adapter = this)
                    }
                    setOnItemClickListener { _,view,position ->
                        onItemClick(adapter = this@apply, view, position)
                    }
                }
                recyclerView.adapter = adapter
            }
        } else {
            item?.data?.games?.let {
                adapter.addData(it)
            }
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    private fun onLoadMore(item: ResponseItem<SectionGameBean>?, adapter: ThreeARecommendAdapter) {
        // Keep paging while the total is not reached and the last page was full
        val hasMore = this.adapter.data.size != item?.data?.total
        // Example: with a total of 45, pages of 20 and 20 leave 40 items and `itemCount` at 20, so
        // page 3 is requested. It returns 5 items, which ends loading. A null total never equals
        // the size, so then only a short page stops paging.
        if (!hasMore || itemCount < PAGE_SIZE) {
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            ++page
            requestPage()
        }
    }

    private fun onItemClick(adapter: ThreeARecommendAdapter, view: View, position: Int) {
        // `position` indexes the adapter's data directly; the item's type and id go to `jumpTo` as
        // a bundle.
        adapter.data[position].let {
            val bundle = Bundle().apply {
                putInt("associated_type", it.associated_type)
                putLong("gameId", it.id)
            }
            jumpTo(1, bundle)
        }
    }

    private val adapter: ThreeARecommendAdapter by lazy {
        ThreeARecommendAdapter()
    }
}
