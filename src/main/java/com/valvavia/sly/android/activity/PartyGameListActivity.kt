/*
 * Asks for the images of the party-game section when the screen opens and hands the answer to the
 * PartyGameListView in its layout, which builds the grid. The title is a fixed string, not a
 * resource.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.view.partygametab.PartyGameListView

/**
 * 派对游戏: the party games of the section XW_party_game_list, as a grid of entries.
 */
class PartyGameListActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_party_game_list
    }

    override fun initTitle() {
        initTitleBar("派对游戏")
    }

    override fun initData() {
        HttpUtil.requestSectionImage(this, SECTION_KEY)
    }

    fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?) {
        // The whole response, null included, is passed on; the view decides what to show.
        findViewById<PartyGameListView>(R.id.party_game_list).onSectionsLoaded(item)
    }

    companion object {
        const val SECTION_KEY = "XW_party_game_list"

        fun start(context: Context) {
            context.startActivity(Intent(context, PartyGameListActivity::class.java))
        }
    }
}
