/*
 * Shows a games ranking in two tabs, hot and new. Each tab loads on selection from
 * WEB_GAME_RANK_LIST_PATH, with up to PAGE_SIZE entries. The tab position plus one is the type
 * sent to the server. selectedType remembers the latest request, so an answer for an earlier tab
 * is discarded. Tapping a row opens GameDetailActivity for that game.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.google.android.material.tabs.TabLayout
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.HomeGameRankAdapter
import com.valvavia.sly.android.bean.HomeRankListBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.view.homerecommend.HomeRequest

/**
 * 游戏排行榜: the whole hot or new games ranking (the home card shows its first five); a tap opens
 * the game.
 */
class HomeGameRankListActivity : BaseActivity() {

    private val adapter = HomeGameRankAdapter(R.layout.item_home_game_rank_list, mutableListOf(), true)

    /**
     * The type of the latest request. Only an answer with this same type may fill the list.
     */
    private var selectedType = TYPE_HOT

    override fun getLayoutId(): Int {
        return R.layout.activity_home_game_rank_list
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.home_game_rank))
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.rank_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@HomeGameRankListActivity.adapter
        }
        // TabLayout selects the first tab as it is added, before bindListener registers the
        // listener. That is why initData loads the hot ranking itself.
        findViewById<TabLayout>(R.id.rank_tabs).let {
            it.addTab(it.newTab().setText(R.string.home_game_rank_hot))
            it.addTab(it.newTab().setText(R.string.home_game_rank_new))
        }
    }

    override fun bindListener() {
        findViewById<TabLayout>(R.id.rank_tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Position 0 maps to type 1 (hot) and position 1 to type 2 (new).
                loadRank(tab.position + 1)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })
        // getItemOrNull returns null for a position outside the list, and then nothing opens.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.getItemOrNull(position)?.let { GameDetailActivity.start(this, gameID = it.id) }
        }
    }

    override fun initData() {
        loadRank(TYPE_HOT)
    }

    /**
     * typeId 1 is the hot ranking, 2 the new one.
     */
    private fun loadRank(typeId: Int) {
        selectedType = typeId
        // Only page 1 is fetched, with up to 50 entries.
        HomeRequest.getPage(
            ApiEndpoints.WEB_GAME_RANK_LIST_PATH, mapOf("type" to typeId.toString()), 1, PAGE_SIZE,
            object : ResponseCallback<ResponseItem<MutableList<HomeRankListBean>>>(this, typeId) {
                override fun onSuccess(item: ResponseItem<MutableList<HomeRankListBean>>?, target: BaseView?) {
                    // For example, if the user picks new (type 2) and the hot answer (type 1) then
                    // arrives, 1 does not equal 2 and that answer is dropped.
                    if (typeId != selectedType) return
                    adapter.setList(item?.data)
                }
            })
    }

    companion object {
        private const val TYPE_HOT = 1
        private const val PAGE_SIZE = 50

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, HomeGameRankListActivity::class.java))
        }
    }
}
