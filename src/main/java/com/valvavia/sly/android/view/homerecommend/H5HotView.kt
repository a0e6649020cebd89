/*
 * Shows up to MAX_GAMES images of a section in a four-column grid, hiding the card when there are
 * none. setSectionKey stores the key and requests the section, and bindSections fills the grid.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem

/**
 * Hot H5 games of a section in a grid of four; a tap opens the game's page.
 */
class H5HotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    private var sectionKey = ""
    /**
     * No layout is given, so the adapter uses sectionAdapter's default item layout.
     */
    private val adapter = sectionAdapter({ sectionKey })

    init {
        useGrid(4)
        listView.adapter = adapter
    }

    fun setSectionKey(sectionKey: String) {
        this.sectionKey = sectionKey
        HttpUtil.requestSectionImage(this, sectionKey)
    }

    fun bindSections(item: ResponseItem<SectionImageBean>?, sectionKey: String?, type: Int) {
        // Eight games in four columns make at most two rows.
        val games = item?.data?.images?.take(MAX_GAMES)
        adapter.setList(games)
        showWhen(!games.isNullOrEmpty())
    }

    companion object {
        private const val MAX_GAMES = 8
    }
}
