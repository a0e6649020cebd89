/*
 * Lists a game's other versions in a bottom sheet under the given title; each row shows a
 * Category's name, and a tap passes the tapped row view and its Category to the listener before
 * the popup closes.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lxj.xpopup.core.BottomPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.Category
import listener.OnTopicConfirmListener

/**
 * The other versions of a game, one per row; a tapped version goes to the listener and closes the
 * popup.
 */
@SuppressLint("ViewConstructor")
class GameOtherVersionsPopup(context: Context, private val title: String, private val versions: List<Category>) :
    BottomPopupView(context) {

    /**
     * Optional; when it is unset, a tap only closes the popup.
     */
    private var listener: OnTopicConfirmListener<Category>? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_game_other_versions
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.versions_title).text = title
        findViewById<RecyclerView>(R.id.versions_list).apply {
            layoutManager = LinearLayoutManager(context)
            // The adapter gets a copy of versions, while the click handler indexes the original
            // list, so the two must keep the same order and size.
            adapter = object : BaseQuickAdapter<Category, BaseViewHolder>(R.layout.item_game_version, versions.toMutableList()) {
                override fun convert(holder: BaseViewHolder, item: Category) {
                    holder.setText(R.id.version_name, item.name)
                }
            }.apply {
                // position indexes versions directly; for example, a tap on the third row passes
                // versions[2].
                setOnItemClickListener { _, view, position ->
                    listener?.onConfirm(view, versions[position])
                    dismiss()
                }
            }
        }
    }

    fun setOnMyClickListener(listener: OnTopicConfirmListener<Category>?) {
        this.listener = listener
    }
}
