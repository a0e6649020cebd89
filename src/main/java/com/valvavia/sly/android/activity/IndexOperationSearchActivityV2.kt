/*
 * Shows the first twenty games that getGameLibraryList finds for a keyword and an optional column
 * type; the answer fills the list through showResult. Tapping a game opens GameDetailActivity with
 * that game's id.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GameLibraryAdapter
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem

/**
 * The games found for a keyword (a tag, say), optionally within a column, under the given title or
 * else the keyword; a tapped game opens its detail page.
 */
class IndexOperationSearchActivityV2 : BaseActivity() {

    companion object {
        private const val EXTRA_COLUMN_TYPE = "column_type"
        private const val EXTRA_KEYWORD = "keyword"
        private const val EXTRA_TITLE = "title"

        fun start(context: Context, columnType: String?, keyword: String?, title: String?) {
            val intent = Intent(context, IndexOperationSearchActivityV2::class.java)
                .putExtra(EXTRA_COLUMN_TYPE, columnType)
                .putExtra(EXTRA_KEYWORD, keyword)
                .putExtra(EXTRA_TITLE, title)
            context.startActivity(intent)
        }
    }

    /**
     * Starts empty; showResult replaces the whole contents on each answer.
     */
    private val resultAdapter = GameLibraryAdapter(R.layout.item_search_game, emptyList())

    override fun getLayoutId(): Int {
        return R.layout.activity_game_search_result
    }

    override fun initTitle() {
        // The given title wins. Without one the keyword is used, and without either the title is
        // empty.
        initTitleBar(intent.getStringExtra(EXTRA_TITLE) ?: intent.getStringExtra(EXTRA_KEYWORD) ?: "")
    }

    override fun initView() {
        super.initView()
        // The tapped row's game id is taken from the adapter at the clicked position.
        resultAdapter.setOnItemClickListener { _, _, position ->
            GameDetailActivity.start(this, resultAdapter.getItem(position).id)
        }
        findViewById<RecyclerView>(R.id.search_result_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = resultAdapter
        }
    }

    override fun initData() {
        super.initData()
        // Page 1 with 20 entries, with the two middle filters left null. Only this one page is
        // ever loaded.
        HttpUtil.getGameLibraryList(
            this, 1, 20,
            intent.getStringExtra(EXTRA_COLUMN_TYPE), null, null,
            intent.getStringExtra(EXTRA_KEYWORD)
        )
    }

    fun showResult(result: ResponseItem<GameLibraryBean>?) {
        // A null answer or missing data empties the list.
        resultAdapter.setList(result?.data?.data)
    }
}
