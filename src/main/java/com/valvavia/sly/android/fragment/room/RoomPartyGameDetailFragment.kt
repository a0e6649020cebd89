/*
 * Fills the name line and the banner of a shared list layout once, in initViews, from the
 * arguments alone; nothing is requested from the server.
 */
package com.valvavia.sly.android.fragment.room

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.fragment.BaseFragment

/**
 * A party game's page: its portrait background and its name, from the detail the arguments carry
 * (partyGameDetail); without one, the arguments' gameId.
 */
class RoomPartyGameDetailFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    override fun initViews() {
        @Suppress("DEPRECATION")
        val detail = arguments?.getSerializable("partyGameDetail") as? PartyGameDetailBean
        view?.findViewById<TextView>(R.id.games_summary)?.apply {
            text = detail?.gameName ?: arguments?.getString("gameId")
            visibility = View.VISIBLE
        }
        val banner = view?.findViewById<ImageView>(R.id.games_banner) ?: return
        // The banner is only ever made visible here. Without a background url it keeps the
        // visibility its layout gives it.
        if (!detail?.verticalBgMaterial.isNullOrEmpty()) {
            banner.visibility = View.VISIBLE
            GlideImageLoader.getInstance().loadImage(context, detail?.verticalBgMaterial, banner)
        }
    }
}
