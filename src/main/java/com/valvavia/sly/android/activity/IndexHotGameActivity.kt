/*
 * Shows a paged vertical list of games for one section, taking the section key and an optional
 * title from intent extras that start sets. initView sets the title and requests the first page
 * through HttpUtil. showData takes one page of results: on page 1 it builds the list and sets its
 * load-more and click listeners, and on later pages it appends. Each load-more trigger runs
 * checkLoadMore, which either ends loading or advances page and requests again, so page and
 * lastSection are the state the request and display paths share.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.databinding.ActivityHotGameBinding
import com.valvavia.sly.android.http.HttpUtil

class IndexHotGameActivity : VbBaseActivity<ActivityHotGameBinding>() {
    companion object {
        private const val PAGE_SIZE = 20
        private const val EXTRA_SECTION_KEY = "section_key"
        private const val EXTRA_SECTION_NAME = "section_name"
        /**
         * When sectionName is null no extra is put, and initView then falls back to an empty title
         * through orEmpty.
         */
        fun start(activity: Activity, sectionKey: String, sectionName: String? = null) {
            val intent = Intent(activity, IndexHotGameActivity::class.java)
            intent.putExtra(EXTRA_SECTION_KEY, sectionKey)
            sectionName?.let {
                intent.putExtra(EXTRA_SECTION_NAME, sectionName)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * 1-based page number; showData branches on it, so it must already hold the number of the page
     * being shown when showData runs.
     */
    private var page = 1
    /**
     * The load-more listener reads this field when it fires rather than a captured value, so
     * checkLoadMore always judges the latest page received.
     */
    private var lastSection: com.valvavia.sly.android.http.ResponseItem<SectionGameBean>? = null
    private val mAdapter: IndexHotGameAdapter by lazy {
        IndexHotGameAdapter()
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup): ActivityHotGameBinding {
        return ActivityHotGameBinding.inflate(inflater, container, true)
    }

    override fun initView() {
        val sectionName = intent.getStringExtra(EXTRA_SECTION_NAME)
        initTitleBar(sectionName.orEmpty(), is_h_title = true, isFullscreenStatus = false)
        requestData()
    }

    fun requestData() {
        // Without a section key no request is made and the list stays empty.
        val sectionKey = intent.getStringExtra(EXTRA_SECTION_KEY) ?: return
        HttpUtil.getSectionGameList(this, sectionKey, 3, pageSize = PAGE_SIZE, deviceType = 4, page = page)
    }

    fun showData(section: com.valvavia.sly.android.http.ResponseItem<SectionGameBean>?) {
        lastSection = section
        // Only the first page creates the layout manager and listeners and attaches the adapter;
        // later pages reuse them.
        if (page == 1) {
            viewBinding?.let { vb ->
                vb.recyclerView?.let { list ->
                    list.layoutManager = LinearLayoutManager(this)
                    // setList replaces any existing rows with this page's games.
                    mAdapter.setList(section?.data?.games)
                    mAdapter.loadMoreModule.setOnLoadMoreListener {
                        checkLoadMore(mAdapter, lastSection, this@IndexHotGameActivity)
                    }
                    mAdapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                        onGameClick(mAdapter, this, baseQuickAdapter, view, i)
                    }
                    list.adapter = mAdapter
                }
            }
        } else {
            // A null games list appends nothing, but loadMoreComplete still runs so the load-more
            // state is reset.
            section?.data?.games?.let {
                mAdapter.addData(it)
            }
            mAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    private inner class IndexHotGameAdapter() :
        BaseQuickAdapter<SectionGameBean.Game, BaseViewHolder>(R.layout.item_hot_game_view), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: SectionGameBean.Game) {
            GlideImageLoader.getInstance().loadImage(context,item.logo,holder.getViewOrNull<ImageView>(R.id.item_img))
            holder.setText(R.id.item_name,item.name)
            // Comma-separated tags are shown with bar separators, e.g. "rpg,card" becomes "rpg |
            // card".
            holder.setText(R.id.item_tag,item.tags?.replace(",", " | "))
            holder.setText(R.id.item_info,item.info)
        }
    }

    private fun checkLoadMore(
        adapter: IndexHotGameAdapter,
        section: com.valvavia.sly.android.http.ResponseItem<SectionGameBean>?,
        baseActivity: IndexHotGameActivity
    ) {
        // Loading ends when the adapter holds total items or the last page was short. For example,
        // with total 45 the pages bring 20, 20, 5, and the third gives 45 == 45. A null section
        // counts as 0 games (< 20), so it also ends.
        if (adapter.data.size == section?.data?.total ||
            (section?.data?.games?.size ?: 0) < PAGE_SIZE) {
            adapter.loadMoreModule.loadMoreEnd(true)
            return
        }
        // page is raised before the request so that showData takes the else branch and appends the
        // next page.
        baseActivity.page++
        baseActivity.requestData()
    }

    private fun onGameClick(
        adapter: IndexHotGameAdapter,
        baseActivity: IndexHotGameActivity,
        baseQuickAdapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // The clicked position indexes adapter.data directly to pick the game.
        val game = adapter.data[i]
        val bundle = Bundle()
        bundle.putInt("associated_type", game.associated_type)
        // The id is widened to Long under the "gameId" key before being handed to jumpTo.
        bundle.putLong("gameId", game.id.toLong())
        baseActivity.jumpTo(1, bundle)
    }
}
