/*
 * The adapter is an anonymous BaseQuickAdapter over JsonObject rows. initViews attaches it to the
 * recycler view, and onSocietyResult replaces its list with the answer's rows. A null answer, or
 * rows that are missing or not an array, hands the adapter null.
 */
package com.valvavia.sly.android.fragment

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ResponseItem

/**
 * The society ranking of a game's detail page: the societies in rank order ("rows": name, logo,
 * score), numbered from 1.
 */
class GameDetailRankingFragment : BaseFragment() {

    private val adapter = object : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.games_item_row) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            GlideImageLoader.getInstance().loadImage(context, item.text("logo"), holder.getView<ImageView>(R.id.games_row_icon))
            // bindingAdapterPosition counts from 0, so the first row reads "1. " followed by its
            // name; a missing name leaves only the number.
            holder.setText(R.id.games_row_name, "${holder.bindingAdapterPosition + 1}. ${item.text("name") ?: ""}")
            holder.setText(R.id.games_row_desc, item.text("score"))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    override fun initViews() {
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.let {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }
    }

    fun onSocietyResult(item: ResponseItem<JsonObject>?) {
        // Only object elements of rows are kept; any other element is dropped.
        adapter.setList(
            item?.data?.get("rows")?.takeIf { it.isJsonArray }?.asJsonArray
                ?.filter { it.isJsonObject }?.map { it.asJsonObject }
        )
    }

    /**
     * Returns null for an absent key or a JSON null, so asString is never called on JsonNull,
     * which would throw.
     */
    private fun JsonObject.text(key: String): String? {
        return get(key)?.takeIf { !it.isJsonNull }?.asString
    }
}
