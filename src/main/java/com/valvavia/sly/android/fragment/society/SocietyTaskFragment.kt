/*
 * Two independent requests in initData fill the page, both for the same societyNo. The total
 * active value goes into the summary line and the tasks into the list. Each answer is handled by
 * the lambda passed with its request. The two touch different views, so they may finish in either
 * order.
 */
package com.valvavia.sly.android.fragment.society

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.fragment.BaseFragment
import com.valvavia.sly.android.http.HttpUtil

/**
 * 社团任务: the society's active value over its tasks, each with its progress and the active value
 * it gives. The society is the arguments' societyNo, else the user's own.
 */
class SocietyTaskFragment : BaseFragment() {

    private val adapter = object : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.games_item_row) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            holder.setText(R.id.games_row_name, item.text("name"))
            // Missing numbers show as 0. For example, progress 3, target 5 and activeVal 10 give
            // "3/5  活跃值+10", and a row without progress gives "0/5  活跃值+10".
            holder.setText(R.id.games_row_desc, "${item.text("progress") ?: 0}/${item.text("target") ?: 0}  活跃值+${item.text("activeVal") ?: 0}")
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
        (activity as? BaseActivity)?.let { adapter.setEmptyView(it.createEmptyView(R.drawable.empty_list, "暂无社团任务")) }
    }

    override fun initData() {
        // The same value, even null, goes to both requests, so the summary and the tasks describe
        // one society.
        val societyNo = arguments?.getString("societyNo")
        // The summary view is looked up only when the answer arrives, so an answer that comes
        // after the view is gone changes nothing.
        HttpUtil.requestSocietyActiveVal(this, societyNo) { item ->
            view?.findViewById<TextView>(R.id.games_summary)?.apply {
                // A failed answer, or one without activeVal, shows 0.
                text = "社团活跃值 ${item?.data?.text("activeVal") ?: 0}"
                visibility = View.VISIBLE
            }
        }
        // Rows are taken the same way as the summary's data: only objects in the data's list array
        // become rows.
        HttpUtil.requestSocietyTasks(this, societyNo) { item ->
            adapter.setList(item?.data?.get("list")?.takeIf { it.isJsonArray }?.asJsonArray
                ?.filter { it.isJsonObject }?.map { it.asJsonObject })
        }
    }

    private fun JsonObject.text(key: String): String? {
        // Number values come back as their text, so 12 becomes "12".
        return get(key)?.takeIf { !it.isJsonNull }?.asString
    }
}
