/*
 * Turns AppBarLayout offset callbacks into three states and calls onStateChanged only when the
 * state differs from the last one seen. Example with totalScrollRange 300: offset 0 gives
 * EXPANDED, -150 gives IDLE, and -300 gives COLLAPSED.
 */
package com.valvavia.sly.android.view

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * AppBarLayout 折叠状态变化监听
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {


    enum class State {
        EXPANDED, //展开状态
        COLLAPSED,//折叠状态
        IDLE//中间状态
    }

    /**
     * Starts as IDLE, so a first offset that is already mid-scroll produces no callback.
     */
    private var mCurrentState: State = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
        val state: State = when {
            // Checked first, so a layout with totalScrollRange 0 at offset 0 reports EXPANDED
            // rather than COLLAPSED.
            offset == 0 -> {
                State.EXPANDED
            }
            abs(offset) >= appBarLayout.totalScrollRange -> {
                State.COLLAPSED
            }
            else -> {
                State.IDLE
            }
        }
        if (state != mCurrentState) {
            onStateChanged(appBarLayout, state)
        }
        mCurrentState = state
    }

    /**
     * 当状态发生变化时回调
     *
     * @param appBarLayout
     * @param state
     */
    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: State?)

}
