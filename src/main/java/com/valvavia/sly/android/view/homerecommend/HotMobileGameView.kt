package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.valvavia.sly.android.bean.SectionGameBean

/**
 * Hot mobile games of a section in a row; a tap opens the game.
 */
class HotMobileGameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SectionGamesView(context, attrs) {

    override val pageSize = 10
    private val adapter = gameAdapter()

    init {
        useHorizontalList()
        listView.adapter = adapter
    }

    override fun showGames(games: List<SectionGameBean.Game>) {
        adapter.setList(games)
    }
}
