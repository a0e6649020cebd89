package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.lxj.xpopup.core.BottomPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil

/**
 * The update notes of a game, newest first, each with its date; loaded when the popup opens.
 */
@SuppressLint("ViewConstructor")
class GameChangelogPopup(context: Context, private val gameId: Long) : BottomPopupView(context), BaseView {

    private val changelogAdapter = object : BaseQuickAdapter<JsonObject, BaseViewHolder>(R.layout.item_game_changelog) {
        override fun convert(holder: BaseViewHolder, item: JsonObject) {
            holder.setText(R.id.changelog_date, AppUtil.formatDate(item.get("created_at")?.asString))
            holder.setText(R.id.changelog_content, item.get("content")?.asString)
        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_game_changelog
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<RecyclerView>(R.id.changelog_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = changelogAdapter
        }
        HttpUtilV2.fetchGameChangelog(this, gameId)
    }

    fun onChangelogLoaded(item: ResponseItem<List<JsonObject>>?) {
        changelogAdapter.setList(item?.data)
    }
}
