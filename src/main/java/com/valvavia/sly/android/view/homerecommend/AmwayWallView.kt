/*
 * Loads the operators' recommended games into a horizontal row and, while the card is on screen,
 * scrolls the row on by one entry width every STEP_MILLIS. The feed reports scrolling through
 * onScrollChanged, which sets onScreen and starts or stops a self-reposting runnable. Detaching
 * from the window stops it too, so the row moves only between a visible report and the next
 * invisible one.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import base.BaseView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.view.RecommendComponent

/**
 * 安利墙: the games the operators recommend, as a row of cards that moves on by one card every few
 * seconds while the wall is on screen.
 */
class AmwayWallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs), RecommendComponent {

    private val adapter = gameAdapter()
    private var onScreen = false

    /**
     * The runnable checks onScreen and the data on every run, so a post still queued after the
     * card left the screen or lost its games does nothing and stops the chain.
     */
    private val stepRunnable = object : Runnable {
        override fun run() {
            if (!onScreen || adapter.data.isEmpty()) {
                return
            }
            listView.smoothScrollBy(resources.getDimensionPixelSize(R.dimen.home_entry_width), 0)
            postDelayed(this, STEP_MILLIS)
        }
    }

    init {
        useHorizontalList()
        listView.adapter = adapter
    }

    fun bindData(gameRecommendIds: String?, pageSize: Int?) {
        // The page size falls back to 10 when none is given, and game_ids is sent only when ids
        // are given.
        val params = mutableMapOf("page_size" to (pageSize ?: DEFAULT_PAGE_SIZE).toString())
        gameRecommendIds?.let { params["game_ids"] = it }
        HomeRequest.get(
            ApiEndpoints.WEB_GAME_RECOMMEND_LIST_PATH, params,
            object : ResponseCallback<ResponseItem<List<SectionGameBean.Game>>>(this, 0) {
                override fun onSuccess(item: ResponseItem<List<SectionGameBean.Game>>?, target: BaseView?) {
                    adapter.setList(item?.data)
                    // The row goes back to its first game only when showWhen returns true for a
                    // non-empty list.
                    if (showWhen(!item?.data.isNullOrEmpty())) {
                        listView.scrollToPosition(0)
                    }
                }
            })
    }

    /**
     * The wall only moves while some of it is on screen.
     */
    override fun onScrollChanged(visibleRect: Rect?, scrollState: Int) {
        val wasOnScreen = onScreen
        onScreen = visibility == View.VISIBLE && isRectVisible(visibleRect)
        // Only a change from off screen to on screen posts the runnable, so repeated scroll
        // reports while the card stays visible do not stack extra posts.
        if (onScreen && !wasOnScreen) {
            postDelayed(stepRunnable, STEP_MILLIS)
        } else if (!onScreen) {
            removeCallbacks(stepRunnable)
        }
    }

    override fun isRectVisible(rect: Rect?): Boolean {
        // A null rect is replaced by a fresh one for getLocalVisibleRect to fill, and the result
        // is true when any part of the view is visible.
        return getLocalVisibleRect(rect ?: Rect())
    }

    override fun hasVideo(): Boolean {
        return false
    }

    override fun autoPlayWhenVisible(visibleRect: Rect?) {
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // After reattaching, the row stays still until onScrollChanged sees it on screen again.
        onScreen = false
        removeCallbacks(stepRunnable)
    }

    companion object {
        private const val DEFAULT_PAGE_SIZE = 10
        private const val STEP_MILLIS = 3000L
    }
}
