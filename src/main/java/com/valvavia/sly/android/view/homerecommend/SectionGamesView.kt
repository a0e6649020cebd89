/*
 * Loads one page of a section's games and leaves the layout and adapter to the subclass.
 * setSectionKey stores the key and requests page 1 with the subclass's pageSize. A non-empty
 * answer shows the card and hands the games to showGames, while an empty one hides it.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import base.BaseView
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem

/**
 * A card that lists the games of a section; the subclass lays them out.
 */
abstract class SectionGamesView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    /**
     * Holds the key of the last setSectionKey call.
     */
    @JvmField protected var sectionKey = ""

    /**
     * Read each time setSectionKey runs, so a subclass must have its page size ready before the
     * key is set.
     */
    protected abstract val pageSize: Int

    /**
     * Called only with a non-empty list, after the card is already visible.
     */
    protected abstract fun showGames(games: List<SectionGameBean.Game>)

    fun setSectionKey(sectionKey: String) {
        this.sectionKey = sectionKey
        HomeRequest.getPage(
            ApiEndpoints.SECTION_GAME_PATH, mapOf("section_key" to sectionKey), 1, pageSize,
            object : ResponseCallback<ResponseItem<SectionGameBean>>(this, 0) {
                override fun onSuccess(item: ResponseItem<SectionGameBean>?, target: BaseView?) {
                    val games = item?.data?.games.orEmpty()
                    // On an empty answer, showGames is skipped, so the games of an earlier load
                    // stay in the subclass's adapter while the card is hidden.
                    if (showWhen(games.isNotEmpty())) {
                        showGames(games)
                    }
                }
            })
    }
}
