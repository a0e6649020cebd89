package com.valvavia.sly.android.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.CoverBean
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * The strip of a room's covers. The entry with id -1 is the "add cover" slot; lastPosition is the
 * selected cover (-1: none). With showAuditTag a cover under review (status 0) says so.
 */
class CoverAdapter(
    layoutResId: Int,
    data: MutableList<CoverBean>,
    private val showAuditTag: Boolean = false
) : BaseQuickAdapter<CoverBean, BaseViewHolder>(layoutResId, data) {

    var lastPosition: Int = -1

    override fun convert(holder: BaseViewHolder, item: CoverBean) {
        val isAddSlot = item.id == -1
        holder.setVisible(R.id.add_cover_img, isAddSlot)
        holder.setGone(R.id.cover_img, isAddSlot)
        holder.setGone(R.id.delete_cover_img, isAddSlot)
        holder.setGone(R.id.preview_cover_img, isAddSlot)
        holder.setGone(R.id.cover_audit_tv, isAddSlot || !showAuditTag || item.status != 0)
        holder.getView<View>(R.id.cover_item_root).isSelected = !isAddSlot && getItemPosition(item) == lastPosition
        if (!isAddSlot) {
            GlideImageLoader.getInstance().loadImage(context, item.coverImgUrl, holder.getView<ImageView>(R.id.cover_img), R.drawable.room_cover_placeholder)
        }
    }
}
