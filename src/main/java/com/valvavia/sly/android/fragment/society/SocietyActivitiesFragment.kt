/*
 * Requests page 1 of the society activities, up to PAGE_SIZE rows, once in initData, and shows
 * them in a list. The answer is handled by the lambda passed with the request. That lambda takes
 * the rows from the list array in the answer's data.
 */
package com.valvavia.sly.android.fragment.society

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.fragment.BaseFragment
import com.valvavia.sly.android.http.HttpUtil

/**
 * 社团活动: the society activities, each with its cover and when it runs.
 */
class SocietyActivitiesFragment : BaseFragment() {

    /**
     * Rows are raw Gson objects, and the text helper gives null for missing or JSON-null fields.
     */
    private val adapter = object : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.games_item_row) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            GlideImageLoader.getInstance().loadImage(context, item.text("cover"), holder.getView<ImageView>(R.id.games_row_icon))
            holder.setText(R.id.games_row_name, item.text("name"))
            holder.setText(R.id.games_row_desc, item.text("time"))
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
        (activity as? BaseActivity)?.let { adapter.setEmptyView(it.createEmptyView(R.drawable.empty_list, "暂无社团活动")) }
    }

    override fun initData() {
        // Only the objects in the data's list array become rows. A null answer, a missing list or
        // a non-array gives null, which setList treats as an empty list.
        HttpUtil.requestSocietyActivities(this, 1, PAGE_SIZE) { item ->
            adapter.setList(item?.data?.get("list")?.takeIf { it.isJsonArray }?.asJsonArray
                ?.filter { it.isJsonObject }?.map { it.asJsonObject })
        }
    }

    private fun JsonObject.text(key: String): String? {
        // Gives null for a missing key or a JSON null, where RoomPkBaseFragment's text gives an
        // empty string.
        return get(key)?.takeIf { !it.isJsonNull }?.asString
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
