/*
 * Checks two scrolling views on their own: an AppBarStateChangeListener fed a fixed series of
 * offsets, and a MyNestedScrollView asked to bring a far child into view. Each test builds plain
 * views under an AppCompat theme and measures and lays them out by hand, so sizes and scroll
 * ranges are known numbers. It then calls the views' callbacks directly rather than going through
 * touch input.
 */
package com.valvavia.sly.android.view

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.appbar.AppBarLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScrollingViewsTest {
    /**
     * Gives the views an AppCompat-based theme, which Material's AppBarLayout checks for when it
     * is built.
     */
    private val context = ContextThemeWrapper(
        RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light
    )

    @Test
    fun appBarReportsEachStateOnceOnTransition() {
        val appBar = AppBarLayout(context)
        val child = View(context)
        appBar.addView(child, AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300).apply {
            scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
        })
        appBar.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // With the app bar laid out 300 px high, the single scrolling child's 300 px is the whole
        // scroll range, and the listener compares offsets against that range.
        appBar.layout(0, 0, 1080, 300)
        assertEquals(300, appBar.totalScrollRange)

        val states = mutableListOf<AppBarStateChangeListener.State?>()
        val listener = object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State?) {
                states.add(state)
            }
        }
        // Trace: 0 gives EXPANDED, and the second 0 adds nothing; -120 gives IDLE, and -200 adds
        // nothing; -300 equals minus the range and gives COLLAPSED, and the repeat adds nothing;
        // back at 0 it is EXPANDED. Seven offsets therefore yield four reports.
        for (offset in listOf(0, 0, -120, -200, -300, -300, 0)) listener.onOffsetChanged(appBar, offset)

        assertEquals(
            listOf(
                AppBarStateChangeListener.State.EXPANDED,
                AppBarStateChangeListener.State.IDLE,
                AppBarStateChangeListener.State.COLLAPSED,
                AppBarStateChangeListener.State.EXPANDED
            ),
            states
        )
    }

    @Test
    fun nestedScrollViewKeepsItsPositionWhenAChildAsksToBeShown() {
        val scrollView = MyNestedScrollView(context)
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val far = View(context)
        // The 2000 px spacer puts far wholly below the 500 px window.
        column.addView(View(context), LinearLayout.LayoutParams(100, 2000))
        column.addView(far, LinearLayout.LayoutParams(100, 100))
        scrollView.addView(column)
        scrollView.measure(
            View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY)
        )
        scrollView.layout(0, 0, 100, 500)

        // A stock NestedScrollView would scroll towards far on both of these calls; the assertion
        // expects MyNestedScrollView to stay at 0.
        scrollView.requestChildRectangleOnScreen(far, Rect(0, 0, 100, 100), true)
        scrollView.requestChildFocus(column, far)

        assertEquals(0, scrollView.scrollY)
    }
}
