package com.valvavia.sly.android.view.personalpage

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.PlayedRecentlyBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ResponseItem

/**
 * 最近在玩 on a personal page: the games the user played lately in a row; hidden while there are
 * none.
 */
class ViewItemRecentPlay @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), BaseView {

    private val adapter = object : BaseQuickAdapter<PlayedRecentlyBean, BaseViewHolder>(R.layout.games_item_recent_play) {
        override fun convert(holder: BaseViewHolder, item: PlayedRecentlyBean) {
            GlideImageLoader.getInstance().loadImage(context, item.logo, holder.getView<ImageView>(R.id.games_row_icon))
            holder.setText(R.id.games_row_name, item.name)
        }
    }

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_item_recent_play, this, true)
        findViewById<RecyclerView>(R.id.recycler_view).let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            it.adapter = adapter
        }
        visibility = View.GONE
    }

    fun onRecentPlayLoaded(item: ResponseItem<List<PlayedRecentlyBean>>?) {
        val games = item?.data
        adapter.setList(games)
        visibility = if (games.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
