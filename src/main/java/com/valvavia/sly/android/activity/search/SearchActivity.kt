/*
 * Searches games by name. initData requests the hot-word section, whose answer arrives in
 * onSectionImageLoaded and fills a three-column grid. The search button, the keyboard's search or
 * Enter key, and a hot-word tap all go through search, which hides the hot words and loads the
 * first page of matching games into the result list. A tap on a result hands the game's id and
 * associated_type to jumpTo.
 */
package com.valvavia.sly.android.activity.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.view.homerecommend.HomeRequest

/**
 * 搜索: a search box over the hot search words (a tap searches the word) and, once searched, the
 * games whose name matches; a tap on a game opens it.
 */
class SearchActivity : BaseActivity() {

    /**
     * Set in initView; bindListener reads it, so initView must run first.
     */
    private lateinit var input: EditText

    private val hotWordAdapter = object : BaseQuickAdapter<SectionImageBean.SectionBean, BaseViewHolder>(R.layout.item_search_hot_word) {
        override fun convert(holder: BaseViewHolder, item: SectionImageBean.SectionBean) {
            holder.setText(R.id.hot_word, item.title)
        }
    }

    private val resultAdapter = object : BaseQuickAdapter<GameLibraryBean.DataBean, BaseViewHolder>(R.layout.item_home_card_row) {
        override fun convert(holder: BaseViewHolder, item: GameLibraryBean.DataBean) {
            // getViewOrNull skips a view the row layout lacks instead of failing.
            holder.getViewOrNull<ImageView>(R.id.entry_image)?.let {
                GlideImageLoader.getInstance().loadImage(context, item.logo, it, placeholder = R.drawable.ic_game_card_placeholder)
            }
            holder.getViewOrNull<TextView>(R.id.entry_name)?.text = item.name
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initView() {
        input = findViewById(R.id.search_input)
        findViewById<RecyclerView>(R.id.search_hot_words).apply {
            layoutManager = GridLayoutManager(context, HOT_WORD_COLUMNS)
            adapter = hotWordAdapter
        }
        findViewById<RecyclerView>(R.id.search_results).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = resultAdapter
        }
        // Shown while the result list is empty, including after a search that matched nothing.
        resultAdapter.setEmptyView(R.layout.view_home_empty)
    }

    override fun bindListener() {
        findViewById<View>(R.id.search_back).setOnClickListener { finish() }
        findViewById<View>(R.id.search_btn).setOnClickListener { search(input.text.toString()) }
        // IME actions can arrive with a null event, so the Enter check is null-safe. Returning
        // true consumes the action; false leaves other actions to the default handling.
        input.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event?.keyCode == KeyEvent.KEYCODE_ENTER) {
                search(input.text.toString())
                true
            } else {
                false
            }
        }
        hotWordAdapter.setOnItemClickListener { _, _, position ->
            hotWordAdapter.getItemOrNull(position)?.title?.let {
                // The word is put in the box first, so a later tap on the search button repeats
                // the same search.
                input.setText(it)
                search(it)
            }
        }
        resultAdapter.setOnItemClickListener { _, _, position ->
            val game = resultAdapter.getItemOrNull(position) ?: return@setOnItemClickListener
            jumpTo(1, Bundle().apply {
                // A game without associated_type is opened as type 0.
                putInt("associated_type", game.associated_type ?: 0)
                putLong("gameId", game.id)
            })
        }
    }

    override fun initData() {
        HttpUtil.requestSectionImage(this, HOT_WORD_SECTION_KEY)
    }

    fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?) {
        // A failed request passes null, which leaves the grid empty.
        hotWordAdapter.setList(item?.data?.images)
    }

    private fun search(keyword: String) {
        // Example: "  race " searches "race"; blank input returns before the keyboard or the hot
        // words change.
        val word = keyword.trim()
        if (word.isEmpty()) {
            return
        }
        KeyboardUtils.hideSoftInput(this)
        // This class never shows the hot words again, so after the first search only the results
        // remain.
        findViewById<View>(R.id.search_hot_group).visibility = View.GONE
        // Only page 1, of up to 30 games, is fetched, and setList replaces the previous results
        // rather than adding to them.
        HomeRequest.getPage(
            ApiEndpoints.WEB_GAME_LIST_PATH, mapOf("keyword" to word), 1, PAGE_SIZE,
            object : ResponseCallback<ResponseItem<GameLibraryBean>>(this, 0) {
                override fun onSuccess(item: ResponseItem<GameLibraryBean>?, target: BaseView?) {
                    resultAdapter.setList(item?.data?.data)
                }
            })
    }

    companion object {
        private const val HOT_WORD_SECTION_KEY = "XW_search_hot_word"
        private const val HOT_WORD_COLUMNS = 3
        private const val PAGE_SIZE = 30

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, SearchActivity::class.java))
        }
    }
}
