package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.blankj.utilcode.util.ActivityUtils
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.util.AppUtil

/**
 * 新游流量卡: new games picked for the user, handed in by the recommend page from its "guess you
 * like" answer; a tap opens the game.
 */
class HotRecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    /**
     * How many games the card takes from each answer.
     */
    var pageSize = DEFAULT_PAGE_SIZE

    private var component = ""
    private var sectionKey = ""

    private val adapter = gameAdapter().apply {
        setOnItemClickListener { adapter, _, position ->
            (adapter.getItemOrNull(position) as? SectionGameBean.Game)?.let {
                openGame(it.id, it.associated_type)
                AppUtil.reportItemClickEvent(ActivityUtils.getTopActivity(), "${component}_$sectionKey", it.id.toString())
            }
        }
    }

    init {
        useHorizontalList()
        listView.adapter = adapter
    }

    fun bind(component: String, sectionKey: String) {
        this.component = component
        this.sectionKey = sectionKey
    }

    /**
     * Shows the games and returns true; an empty answer keeps the games shown before and returns
     * false, so the page does not count them as used.
     */
    fun updateGameList(games: List<SectionGameBean.Game>?): Boolean {
        if (games.isNullOrEmpty()) {
            showWhen(adapter.data.isNotEmpty())
            return false
        }
        adapter.setList(games.take(pageSize))
        return showWhen(true)
    }

    companion object {
        private const val DEFAULT_PAGE_SIZE = 4
    }
}
