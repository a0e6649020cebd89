package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.valvavia.sly.android.bean.SectionGameBean

/**
 * 运营专区分组: a group of games the operators put together, under its name and a line that says
 * what the group is; shown in a grid of four.
 */
class OperationRecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SectionGamesView(context, attrs) {

    override var pageSize = DEFAULT_PAGE_SIZE
    private val adapter = gameAdapter()

    init {
        useGrid(4)
        listView.adapter = adapter
    }

    fun setHeader(name: String?, instruction: String?) {
        setTitle(name)
        moreText.text = instruction
        moreText.visibility = if (instruction.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun bindSection(component: String, sectionKey: String, pageSize: Int) {
        this.pageSize = pageSize
        setSectionKey(sectionKey)
    }

    override fun showGames(games: List<SectionGameBean.Game>) {
        adapter.setList(games)
    }

    companion object {
        private const val DEFAULT_PAGE_SIZE = 8
    }
}
