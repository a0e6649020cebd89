package com.valvavia.sly.android.view.partygametab

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil

/**
 * The party games as a grid of four: each entry of the section is a picture and a title, a tap
 * opens its target.
 */
class PartyGameListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs), BaseView {

    private val gameAdapter = object : BaseQuickAdapter<SectionImageBean.SectionBean, BaseViewHolder>(R.layout.games_item_recent_play) {
        override fun convert(holder: BaseViewHolder, item: SectionImageBean.SectionBean) {
            GlideImageLoader.getInstance().loadImage(context, item.image, holder.getView<ImageView>(R.id.games_row_icon))
            holder.setText(R.id.games_row_name, item.title)
        }
    }

    init {
        layoutManager = GridLayoutManager(context, 4)
        adapter = gameAdapter
        gameAdapter.setOnItemClickListener { _, _, position ->
            val entry = gameAdapter.getItem(position)
            AppUtil.jumpToTarget(context as? Activity, entry.target_type?.toIntOrNull(), entry.title, entry.target_value)
        }
    }

    fun onSectionsLoaded(item: ResponseItem<SectionImageBean>?) {
        gameAdapter.setList(item?.data?.images)
    }
}
