package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.bean.SectionHome

/**
 * 会员专区: the games members play free, in a grid of three; the section's page size sets how
 * many.
 */
class MemberAreaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SectionGamesView(context, attrs) {

    var mSectionHome: SectionHome? = null

    override val pageSize: Int
        get() = mSectionHome?.payload?.pageSize ?: DEFAULT_PAGE_SIZE

    private val adapter = gameAdapter()

    init {
        useGrid(3)
        listView.adapter = adapter
    }

    override fun showGames(games: List<SectionGameBean.Game>) {
        adapter.setList(games)
    }

    companion object {
        private const val DEFAULT_PAGE_SIZE = 6
    }
}
