/*
 * Binds each SectionBean to a cell of item_view_banner_grid, loading its image through
 * GlideImageLoader and showing its title as the caption.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.StBaseAdapter
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader

class SectionGridAdapter(context: Context) :
    StBaseAdapter<SectionImageBean.SectionBean, BaseViewHolder>(R.layout.item_view_banner_grid, null) {

    /**
     * Empty until TopBannerView2.showGrid sets it before attaching the adapter; ItemClickListener
     * passes it to jumpToTarget.
     */
    var sectionKey: String = ""

    override fun convert(holder: BaseViewHolder, item: SectionImageBean.SectionBean) {
        GlideImageLoader.getInstance()
            .loadImage(context, item.image, holder.getViewOrNull<ImageView>(R.id.image))
        holder.getViewOrNull<TextView>(R.id.des)?.text = item.title
    }

}
