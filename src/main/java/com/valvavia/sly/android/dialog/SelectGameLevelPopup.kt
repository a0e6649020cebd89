/*
 * Shows a bottom sheet titled with gameName that lists the levels by name. A row tap passes that
 * level to onSelected and then closes the popup; tv_cancel goes to the base class's onClick.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.game.PartyGameLevelBean

/**
 * Picks the level to play a party game at before the invite goes out; the pick goes to onSelected
 * and closes the popup.
 */
@SuppressLint("ViewConstructor")
class SelectGameLevelPopup(
    context: Context,
    private val gameName: String,
    private val levels: List<PartyGameLevelBean>,
    private val onSelected: (PartyGameLevelBean) -> Unit
) : BaseBottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_select_game_level
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title).text = context.getString(R.string.chat_select_game_level, gameName)
        // The adapter is built in onCreate from a copy of levels, so later changes to the caller's
        // list are not shown.
        val adapter = object : BaseQuickAdapter<PartyGameLevelBean, BaseViewHolder>(R.layout.item_game_level, levels.toMutableList()) {
            override fun convert(holder: BaseViewHolder, item: PartyGameLevelBean) {
                holder.setText(R.id.tv_level_name, item.levelName)
            }
        }
        // onSelected runs before closePopup, so the caller receives the level while the popup is
        // still attached; position indexes the copied list.
        adapter.setOnItemClickListener { _, _, position ->
            onSelected(adapter.getItem(position))
            closePopup()
        }
        findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
    }
}
