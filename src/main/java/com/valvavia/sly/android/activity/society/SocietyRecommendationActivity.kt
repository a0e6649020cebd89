/*
 * Lists recommended societies. The answer arrives in onSocietyResult with a request type, its
 * "rows" array is turned into JSON objects, and the adapter shows each one's logo, name and info.
 */
package com.valvavia.sly.android.activity.society

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ResponseItem

/**
 * 推荐公会: the societies the server recommends ("rows": name, logo, info), one a row.
 */
class SocietyRecommendationActivity : BaseActivity() {

    private val adapter = object : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.games_item_row) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            GlideImageLoader.getInstance().loadImage(context, item.text("logo"), holder.getView<ImageView>(R.id.games_row_icon))
            holder.setText(R.id.games_row_name, item.text("name"))
            holder.setText(R.id.games_row_desc, item.text("info"))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    override fun initTitle() {
        initTitleBar("推荐公会")
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Shown while the list is empty, so an answer without rows shows it.
        adapter.setEmptyView(createEmptyView(R.drawable.empty_list, "暂无推荐公会"))
    }

    /**
     * type is the request's code: page 1 of a list replaces it, a later page adds to it.
     */
    fun onSocietyResult(item: ResponseItem<JsonObject>?, type: Int) {
        // A missing or non-array "rows" gives an empty list, and entries that are not objects are
        // dropped: [{…}, null, {…}] yields two rows.
        val rows = item?.data?.get("rows")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.filter { it.isJsonObject }?.map { it.asJsonObject } ?: emptyList()
        // Example: type 2 appends its rows below those shown, while type 1 or 0 replaces them, and
        // an empty page of that kind clears the list.
        if (type > 1) {
            adapter.addData(rows)
        } else {
            adapter.setList(rows)
        }
    }

    private fun JsonObject.text(key: String): String? {
        // A missing key or a JSON null gives null, which leaves the text empty.
        return get(key)?.takeIf { !it.isJsonNull }?.asString
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SocietyRecommendationActivity::class.java))
        }
    }
}
