/*
 * Binds each party game's logo and name into a fixed panel layout. No list goes to the
 * constructor, so the panel's rows stay empty until data is set.
 */
package com.valvavia.sly.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * The party games of the chat's game panel: logo and name.
 */
class PartyGamePanelAdapter : BaseQuickAdapter<PartyGameDetailBean, BaseViewHolder>(R.layout.item_party_game_panel) {

    override fun convert(holder: BaseViewHolder, item: PartyGameDetailBean) {
        // Only the logo goes through the shared image loader; the name is written straight into
        // its text view.
        GlideImageLoader.getInstance().loadImage(context, item.gameLogo, holder.getView<ImageView>(R.id.iv_game_logo))
        holder.setText(R.id.tv_game_name, item.gameName)
    }
}
