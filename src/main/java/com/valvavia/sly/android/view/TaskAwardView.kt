package com.valvavia.sly.android.view

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.TaskAwardBean

/**
 * Task awards shown one after another at the top of an activity's window, each for
 * DISPLAY_MILLIS: the task's tips and the value won. The view leaves the window when the queue is
 * empty and comes back with the next award.
 */
class TaskAwardView(private val activity: Activity) {

    private val queue = ArrayDeque<TaskAwardBean>()
    private val handler = Handler(Looper.getMainLooper())
    private val textView: TextView = TextView(activity).apply {
        setBackgroundResource(R.drawable.bases_bg_loading)
        setTextColor(resources.getColor(android.R.color.white, null))
        textSize = 14f
        gravity = Gravity.CENTER
        val padding = SizeUtils.dp2px(12f)
        setPadding(padding, padding / 2, padding, padding / 2)
    }
    private var showing = false

    fun enqueueAward(award: TaskAwardBean) {
        queue.addLast(award)
        if (!showing) {
            showNext()
        }
    }

    private fun showNext() {
        val award = queue.removeFirstOrNull()
        val container = activity.window.decorView as ViewGroup
        if (award == null || activity.isFinishing) {
            container.removeView(textView)
            showing = false
            return
        }
        textView.text = activity.getString(R.string.sly_task_award, award.tips.orEmpty(), award.value.orEmpty())
        if (textView.parent == null) {
            val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            params.topMargin = SizeUtils.dp2px(64f)
            container.addView(textView, params)
        }
        showing = true
        handler.postDelayed({ showNext() }, DISPLAY_MILLIS)
    }

    companion object {
        const val DISPLAY_MILLIS = 3000L
    }
}
