package com.valvavia.sly.android.view

import android.graphics.Rect

/**
 * A card of the home recommend feed that follows the feed's scrolling: the feed tells it the
 * visible area after each scroll settles, and starts the video of one visible card.
 */
interface RecommendComponent {

    /**
     * The feed scrolled; visibleRect is the scroll view's hit rect. scrollState 0 pauses a video
     * that left the screen, 1 ends it.
     */
    fun onScrollChanged(visibleRect: Rect?, scrollState: Int)

    fun isRectVisible(rect: Rect?): Boolean

    fun hasVideo(): Boolean

    fun autoPlayWhenVisible(visibleRect: Rect?)
}
