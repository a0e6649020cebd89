/*
 * Requests the relationship list once in initData and shows each row as JSON in a plain adapter.
 * Each row shows the avatar, the name, and one line combining the relationship's name with the
 * friendship value. Every field is read as a string through text, so a missing or null field gives
 * null.
 */
package com.valvavia.sly.android.fragment

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.HttpUtil

/**
 * 我的亲密关系: the friends the user has formed a relationship with (ship 1 to 6, named as in the
 * invitation grid) and the friendship value of each.
 */
class MineIntimateFragment : BaseFragment() {

    private val adapter = object : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.games_item_row) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            // Ship 1 takes the first name of chat_friendship_names, so ship "3" gives the third. A
            // missing, non-numeric or out-of-range value gives an empty name.
            val ship = context.resources.getStringArray(R.array.chat_friendship_names)
                .getOrElse((item.text("ship")?.toIntOrNull() ?: 0) - 1) { "" }
            GlideImageLoader.getInstance().loadImage(context, item.text("avatar"), holder.getView<ImageView>(R.id.games_row_icon))
            holder.setText(R.id.games_row_name, item.text("displayName"))
            // A missing shipVal shows as 0.
            holder.setText(R.id.games_row_desc, "$ship  亲密度 ${item.text("shipVal") ?: 0}")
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
        (activity as? BaseActivity)?.let { adapter.setEmptyView(it.createEmptyView(R.drawable.empty_list, "暂无亲密关系")) }
    }

    override fun initData() {
        // The list is used only if it is a JSON array, and entries that are not objects are
        // dropped. When there is no list, null is handed to setList.
        HttpUtil.requestShipList(this) { item ->
            adapter.setList(item?.data?.get("list")?.takeIf { it.isJsonArray }?.asJsonArray
                ?.filter { it.isJsonObject }?.map { it.asJsonObject })
        }
    }

    private fun JsonObject.text(key: String): String? {
        // JsonNull is treated as missing.
        return get(key)?.takeIf { !it.isJsonNull }?.asString
    }
}
