/*
 * Loads the game list from the web game-list endpoint 20 at a time into a quick adapter with a
 * load-more footer. initData asks for page 1, and reaching the end of the list asks for page + 1.
 * onPageLoaded replaces the rows for page 1, appends them for later pages, and then uses the page
 * size and the server's total to decide whether more remain. The page number is also the request
 * code, so error can tell a failed first page from a failed later one.
 */
package com.valvavia.sly.android.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.view.homerecommend.HomeRequest
import android.widget.ImageView
import android.widget.TextView

/**
 * 游戏库: every game on offer, page by page as the list is scrolled; a tap opens the game.
 * Arguments: associatedType (the kinds of game listed, e.g. "1,3"), recommend (only the games the
 * platform recommends), marginTop (room left above the list for a header laid over it).
 */
class GameLibraryFragment : BaseFragment() {

    /**
     * The last page that loaded. Only onPageLoaded moves it forward, so after a failed request the
     * next load-more asks for the same page again.
     */
    private var page = 1

    private val adapter = object : BaseQuickAdapter<GameLibraryBean.DataBean, BaseViewHolder>(R.layout.item_home_card_row),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: GameLibraryBean.DataBean) {
            holder.getViewOrNull<ImageView>(R.id.entry_image)?.let {
                // getViewOrNull lets a row layout without the image or name view simply skip that
                // part.
                GlideImageLoader.getInstance().loadImage(context, item.logo, it, placeholder = R.drawable.ic_game_card_placeholder)
            }
            holder.getViewOrNull<TextView>(R.id.entry_name)?.text = item.name
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_game_library
    }

    override fun initViews() {
        view?.findViewById<RecyclerView>(R.id.game_library_list)?.let {
            // Only the top padding changes. Without a marginTop argument it is 0.
            it.setPadding(it.paddingLeft, arguments?.getInt("marginTop") ?: 0, it.paddingRight, it.paddingBottom)
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
        // Shown whenever the adapter holds no rows, including after an empty first page.
        adapter.setEmptyView(R.layout.view_home_empty)
    }

    override fun initListeners() {
        adapter.setOnItemClickListener { _, _, position ->
            val game = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            (ActivityUtils.getTopActivity() as? SlyActivity)?.jumpTo(1, Bundle().apply {
                // A game with no associated_type is sent as 0. The game's id goes along so the
                // opened page knows which game to show.
                putInt("associated_type", game.associated_type ?: 0)
                putLong("gameId", game.id)
            })
        }
        // Asks for the page after the last one that loaded.
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage(page + 1) }
    }

    override fun initData() {
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        val params = mutableMapOf<String, String>()
        // Each filter is sent only when its argument is present. With no arguments the request
        // carries no filters.
        arguments?.getString("associatedType")?.let { params["associated_type"] = it }
        if (arguments?.getBoolean("recommend") == true) {
            params["recommend"] = "1"
        }
        // The page number is given to the callback as the request code, and error reads it back.
        HomeRequest.getPage(
            ApiEndpoints.WEB_GAME_LIST_PATH, params, page, PAGE_SIZE,
            object : ResponseCallback<ResponseItem<GameLibraryBean>>(this, page) {
                override fun onSuccess(item: ResponseItem<GameLibraryBean>?, target: BaseView?) {
                    onPageLoaded(page, item?.data)
                }
            })
    }

    private fun onPageLoaded(page: Int, data: GameLibraryBean?) {
        this.page = page
        // A missing body or list counts as an empty page.
        val games = data?.data.orEmpty()
        if (page == 1) {
            adapter.setList(games)
        } else {
            adapter.addData(games)
        }
        val total = data?.total ?: 0
        // Ends on a short page or once every game the server counts is shown. With a total of 45,
        // pages of 20, 20 and 5 end at page 3 because 5 < 20. With a total of 40, page 2 brings
        // the rows to 40 ≥ 40, so no third request is made.
        if (games.size < PAGE_SIZE || adapter.data.size >= total) {
            adapter.loadMoreModule.loadMoreEnd()
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
    }

    override fun error(e: Throwable?, requestCode: Int) {
        super.error(e, requestCode)
        // requestCode is the page number. A failed first page is left to the base handling. A
        // failed later page puts the footer into its failed state.
        if (requestCode > 1) {
            adapter.loadMoreModule.loadMoreFail()
        }
    }

    companion object {
        private const val PAGE_SIZE = 20

        /**
         * args may be null, in which case every argument takes its default.
         */
        fun newInstance(args: Bundle?): GameLibraryFragment {
            return GameLibraryFragment().apply { arguments = args }
        }
    }
}
