/*
 * Keeps a top-centred banner over the window's decor view that shows a total in minutes, formatted
 * by AppUtil.viewTotalDurationTime. The constructor inflates the banner, shows the starting
 * minutes and attaches it, so it is visible at once. Later calls to updateTime refresh both the
 * stored count and the text, and removeRemindView detaches the banner.
 */
package com.valvavia.sly.android.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.util.AppUtil

class TotalDurationRemindView(
    activity: Activity,
    totalHookMin: Int
) {
    private var rootLayout: FrameLayout? = null
    private var remindView: View? = null
    private var totalMinutes = 0

    init {
        // The cast throws if the window's decor view is not a FrameLayout.
        rootLayout = activity.window.decorView as FrameLayout
        val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        remindView = layoutInflater.inflate(R.layout.top_duration_remind_view, null)
        remindView?.findViewById<TextView>(R.id.total_hook_time)?.let {
            it.text = AppUtil.viewTotalDurationTime(totalHookMin)
        }
        updateTime(totalHookMin)

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        rootLayout?.addView(remindView, params)
    }

    fun updateTime(totalMin: Int) {
        totalMinutes = totalMin
        val time = remindView?.findViewById<TextView>(R.id.total_hook_time)
        time?.apply {
            text = AppUtil.viewTotalDurationTime(totalMinutes)
        }
    }

    fun getTotalMinutes(): Int {
        return totalMinutes
    }

    /**
     * This only stores the count. The displayed text changes only through updateTime.
     */
    fun setTotalMinutes(totalMinutes: Int) {
        this.totalMinutes = totalMinutes
    }

    fun setViewVisibility(visibility: Int) {
        remindView?.visibility = visibility
    }

    fun removeRemindView() {
        rootLayout?.removeView(remindView)
    }
}
