/*
 * Loads a user's guard rows as raw JSON through HttpUtilV2, 20 at a time, and shows them in
 * GuardAdapter with a load-more footer. onViewCreated reads the user id and requests the current
 * page. onResult ignores other request codes, replaces or appends rows depending on page, shows or
 * hides the empty view, and then either ends load-more or advances page. page therefore always
 * holds the next page to request. Each row's place comes from its position in the adapter.
 */
package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener

/**
 * The guards of a user (the signed-in user when userId is null), highest guard value first, 20 a
 * page.
 */
class GuardRankFragment : Fragment(), RequestListener {

    /**
     * Read from the arguments in onViewCreated. It stays null when none was given, and null is
     * passed to the request as it is.
     */
    private var userId: String? = null
    /**
     * The next page to request. It advances only after a result that leaves more rows to fetch.
     */
    private var page = 1

    val adapter = GuardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_guard_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        userId = arguments?.getString(USER_ID_KEY)
        view.findViewById<RecyclerView>(R.id.guard_rank_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@GuardRankFragment.adapter
        }
        // The listener is set before the first load, so the footer can request the next page as
        // soon as page 1 arrives.
        adapter.loadMoreModule.setOnLoadMoreListener { loadPage() }
        loadPage()
    }

    private fun loadPage() {
        HttpUtilV2.fetchGuardList(this, userId, page, PAGE_SIZE, REQ_GUARD_LIST)
    }

    override fun <T> onResult(item: ResponseItem<T>?, code: Int) {
        // Results for any other request code are left alone.
        if (code != REQ_GUARD_LIST) return
        // Only a JSON object counts as data. Anything else is treated as no data, which gives no
        // rows and a total of 0.
        val data = (item?.data as? JsonElement)?.takeIf { it.isJsonObject }?.asJsonObject
        // Entries of list that are not objects are dropped.
        val rows = data?.getAsJsonArray("list")?.filter { it.isJsonObject }?.map { it.asJsonObject }.orEmpty()
        if (page == 1) adapter.setList(rows) else adapter.addData(rows)
        // A missing or null total counts as 0.
        val total = data?.get("total")?.takeUnless { it.isJsonNull }?.asInt ?: 0
        // Checked after the rows are added, so the empty view shows only when nothing at all has
        // loaded.
        view?.findViewById<View>(R.id.guard_rank_empty)?.visibility = if (adapter.data.isEmpty()) View.VISIBLE else View.GONE
        // With a total of 45: page 1 brings 20 rows (20 < 45, so page becomes 2), page 2 brings 40
        // and page 3 brings 45 ≥ 45, which ends load-more. An empty page also ends it, so a wrong
        // total cannot cause endless requests. Passing true hides the end footer.
        if (adapter.data.size >= total || rows.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
            // Advanced only here, so a failed or ignored response leaves the same page to be asked
            // for again.
            page++
        }
    }

    /**
     * One guard: place, avatar, name and guard value.
     */
    class GuardAdapter : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.item_guard_rank), LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            // The place is the row's position plus one, so the third row shows 3.
            holder.setText(R.id.tv_guard_rank, "${getItemPosition(item) + 1}")
            holder.setText(R.id.tv_guard_name, item.get("nickname")?.takeUnless { it.isJsonNull }?.asString)
            // A missing or null guardValue shows as 0.
            holder.setText(R.id.tv_guard_value, "守护值 ${item.get("guardValue")?.takeUnless { it.isJsonNull }?.asLong ?: 0}")
            GlideImageLoader.getInstance().loadImage(
                context, item.get("avatar")?.takeUnless { it.isJsonNull }?.asString,
                holder.getView<ImageView>(R.id.iv_guard_avatar), R.drawable.place_holder_avatar
            )
        }
    }

    companion object {
        const val USER_ID_KEY = "user_id"
        /**
         * Sent with the request and checked in onResult to pick out this request's result.
         */
        const val REQ_GUARD_LIST = 0x7201
        const val PAGE_SIZE = 20

        /**
         * A null userId is stored under USER_ID_KEY as null.
         */
        fun newInstance(userId: String?): GuardRankFragment {
            val fragment = GuardRankFragment()
            fragment.arguments = Bundle().apply { putString(USER_ID_KEY, userId) }
            return fragment
        }
    }
}
