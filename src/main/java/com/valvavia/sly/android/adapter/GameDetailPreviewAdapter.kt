/*
 * Picks a row layout from each preview's item type and binds it from the payload in pre, cast to
 * the class that type stands for. Types and layouts are paired once in init, and convert branches
 * on the same constants.
 */
package com.valvavia.sly.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.DetailPreview
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.bean.Video
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.view.player.VideoPlayer

/**
 * The preview strip of a game's detail page: relay rooms playing the game, its videos and its
 * images, with a placeholder until the detail is in.
 */
class GameDetailPreviewAdapter(data: List<DetailPreview>) :
    BaseMultiItemQuickAdapter<DetailPreview, BaseViewHolder>(data.toMutableList()) {

    /**
     * Every type a DetailPreview can carry must be registered here with its layout, since the
     * multi-item adapter picks the layout from the item's itemType.
     */
    init {
        addItemType(TYPE_PLACEHOLDER, R.layout.item_game_detail_preview_placeholder)
        addItemType(TYPE_IMAGE, R.layout.item_game_detail_preview_image)
        addItemType(TYPE_VIDEO, R.layout.item_game_detail_preview_video)
        addItemType(TYPE_ROOM, R.layout.item_game_detail_preview_room)
    }

    override fun convert(holder: BaseViewHolder, item: DetailPreview) {
        // The placeholder type has no branch: its layout shows as it is inflated, with nothing to
        // bind.
        when (holder.itemViewType) {
            TYPE_IMAGE -> {
                // The cast holds only while itemType and pre agree; an item typed as an image that
                // holds another class throws ClassCastException here.
                val banner = item.pre as GameDetailBean.Banner
                GlideImageLoader.getInstance().loadImage(context, banner.src, holder.getView<ImageView>(R.id.item_img))
            }
            TYPE_VIDEO -> {
                val video = item.pre as Video
                holder.getView<VideoPlayer>(R.id.video_player).setVideo(video.src, video.cover)
            }
            TYPE_ROOM -> {
                val room = item.pre as RoomRelayListBean.Rows
                // A null relay room id becomes an empty string, so the format string always gets
                // its argument.
                holder.setText(R.id.room_no, context.getString(R.string.gd_relay_room_no, room.ddRid ?: ""))
            }
        }
    }

    /**
     * These are the itemType values that the DetailPreview entries carry; each one must match a
     * call to addItemType in init.
     */
    companion object {
        const val TYPE_PLACEHOLDER = 0
        const val TYPE_IMAGE = 1
        const val TYPE_VIDEO = 2
        const val TYPE_ROOM = 3
    }
}
