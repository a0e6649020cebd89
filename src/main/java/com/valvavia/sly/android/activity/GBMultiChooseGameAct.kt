/*
 * Lets the user tick up to five games in the game library, searching by keyword, and hands the
 * choice back through the memory cache. initView copies any list cached under MULTI_CHOOSE_GAME
 * into chosen, so earlier picks show as ticked. Each tap goes through toggle, which enforces the
 * limit and refreshes that row and the counter. confirm writes a copy of chosen back to the cache,
 * or removes the key when nothing is chosen, then finishes with RESULT_OK.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import base.HttpClient
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.ToastUtil

/**
 * Picks up to five games for the group-black relay filter: the game library, searchable by name,
 * with the games already chosen ticked. Confirming leaves the choice in the memory cache under
 * MULTI_CHOOSE_GAME, where the filter popup reads it.
 */
class GBMultiChooseGameAct : BaseActivity() {

    /**
     * Holds the ticks across searches. A chosen game missing from the current results stays chosen
     * and still counts toward the limit.
     */
    private val chosen = ArrayList<GameLibraryBean.DataBean>()

    private val gameAdapter = object : BaseQuickAdapter<GameLibraryBean.DataBean, BaseViewHolder>(R.layout.item_gb_multi_choose_game) {
        override fun convert(holder: BaseViewHolder, item: GameLibraryBean.DataBean) {
            GlideImageLoader.getInstance().loadLogo(context, item.logo, holder.getView<ImageView>(R.id.iv_game_logo))
            holder.setText(R.id.tv_game_name, item.name)
            // Rows are matched by id, because the objects from a new search are new instances even
            // for games already chosen.
            holder.getView<View>(R.id.iv_game_check).isSelected = chosen.any { it.id == item.id }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gb_multi_choose_game
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.community_choose_game))
    }

    override fun initView() {
        // The cached list is copied into chosen rather than kept, so ticking and unticking change
        // nothing in the cache until confirm runs.
        @Suppress("UNCHECKED_CAST")
        (CacheMemoryStaticUtils.get(MULTI_CHOOSE_GAME) as ArrayList<GameLibraryBean.DataBean>?)?.let { chosen.addAll(it) }
        findViewById<RecyclerView>(R.id.rv_games).apply {
            layoutManager = LinearLayoutManager(this@GBMultiChooseGameAct)
            adapter = gameAdapter
        }
        gameAdapter.setOnItemClickListener { _, _, position -> toggle(gameAdapter.getItem(position), position) }
        findViewById<EditText>(R.id.et_search).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // A search starts only on the keyboard's search action, which is consumed by
                // returning true; other editor actions are passed on.
                loadGames(v.text?.toString())
                true
            } else {
                false
            }
        }
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener { confirm() }
        // The counter shows the count taken from the cache before any games have loaded.
        updateCount()
    }

    override fun initData() {
        loadGames(null)
    }

    private fun loadGames(keyword: String?) {
        // initData passes null, which is sent as an empty keyword.
        val map = mutableMapOf("keyword" to (keyword ?: ""))
        // Only page 1 is requested, with COUNT_20 entries; there is no further paging, so a search
        // shows at most that first page.
        HttpClient.get(
            url = HttpUtil.buildUrl(ApiEndpoints.WEB_GAME_LIST_PATH),
            param = ApiRequestUtil.addPagedParams(map, true, 1, ApiEndpoints.COUNT_20),
            callback = object : ResponseCallback<ResponseItem<GameLibraryBean>>(this, REQUEST_GAMES) {
                override fun onSuccess(item: ResponseItem<GameLibraryBean>?, target: BaseView?) {
                    onGamesLoaded(item?.data?.data)
                }
            }
        )
    }

    fun onGamesLoaded(games: List<GameLibraryBean.DataBean>?) {
        gameAdapter.setList(games)
        findViewById<View>(R.id.tv_games_empty).visibility = if (games.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private fun toggle(game: GameLibraryBean.DataBean, position: Int) {
        // A game already chosen is removed. At the limit, a toast appears and the method returns
        // without refreshing. Otherwise the game is added. For example, with five chosen, a sixth
        // tap leaves the count at 5, while tapping one of the five drops it to 4.
        val index = chosen.indexOfFirst { it.id == game.id }
        if (index >= 0) {
            chosen.removeAt(index)
        } else if (chosen.size >= MAX_GAMES) {
            ToastUtil.show(getString(R.string.community_choose_game_max, MAX_GAMES))
            return
        } else {
            chosen.add(game)
        }
        gameAdapter.notifyItemChanged(position)
        updateCount()
    }

    private fun updateCount() {
        findViewById<TextView>(R.id.tv_chosen_count).text = getString(R.string.community_choose_game_count, chosen.size, MAX_GAMES)
    }

    private fun confirm() {
        if (chosen.isEmpty()) {
            CacheMemoryStaticUtils.remove(MULTI_CHOOSE_GAME)
        } else {
            // A new ArrayList is cached, so later changes to chosen do not reach what the filter
            // popup reads.
            CacheMemoryStaticUtils.put(MULTI_CHOOSE_GAME, ArrayList(chosen))
        }
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        const val MULTI_CHOOSE_GAME = "MULTI_CHOOSE_GAME"
        /**
         * The same limit drives the check in toggle, the limit toast and the counter text.
         */
        private const val MAX_GAMES = 5
        private const val REQUEST_GAMES = 0x4101

        fun launch(context: Context) {
            context.startActivity(Intent(context, GBMultiChooseGameAct::class.java))
        }
    }
}
