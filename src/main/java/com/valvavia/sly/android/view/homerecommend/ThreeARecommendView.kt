package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionGameBean

/**
 * 3A大作: the big games of a section, one wide row each; a tap opens the game.
 */
class ThreeARecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SectionGamesView(context, attrs) {

    override val pageSize = 3
    private val adapter = gameAdapter(R.layout.item_home_card_row)

    init {
        useVerticalList()
        listView.adapter = adapter
    }

    override fun showGames(games: List<SectionGameBean.Game>) {
        adapter.setList(games)
    }
}
