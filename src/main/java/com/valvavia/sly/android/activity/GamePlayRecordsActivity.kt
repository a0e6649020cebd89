package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GamePlayRecordsAdapter
import com.valvavia.sly.android.bean.PlayRecordBean
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem

/**
 * 游玩记录: the user's play records, newest first, a page more each time the list reaches its end
 * until all are shown.
 */
class GamePlayRecordsActivity : BaseActivity() {

    private val adapter = GamePlayRecordsAdapter(R.layout.item_game_play_record, null)

    /** The page asked for last, from 1. */
    private var page = 1

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    override fun initTitle() {
        initTitleBar("游玩记录")
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        adapter.setEmptyView(createEmptyView(R.drawable.empty_list, "暂无游玩记录"))
        adapter.loadMoreModule.setOnLoadMoreListener {
            page++
            HttpUtilV2.fetchPlayRecords(this, page, PAGE_SIZE)
        }
    }

    override fun initData() {
        HttpUtilV2.fetchPlayRecords(this, page, PAGE_SIZE)
    }

    fun onRecordsLoaded(item: ResponseItem<PlayRecordBean>?) {
        val records = item?.data?.data ?: mutableListOf()
        if (page == 1) {
            adapter.setList(records)
        } else {
            adapter.addData(records)
        }
        if (adapter.data.size >= (item?.data?.total ?: 0) || records.size < PAGE_SIZE) {
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    companion object {
        const val PAGE_SIZE = 20

        fun start(context: Context) {
            context.startActivity(Intent(context, GamePlayRecordsActivity::class.java))
        }
    }
}
