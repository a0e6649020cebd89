package com.valvavia.sly.android.view.marquee

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.TaskAwardBean

/**
 * Shows the task awards one after another, each for FLIP_INTERVAL ms, and starts over after the
 * last one. Awards added to messages while it runs join the round; a tap hands the position and
 * text view of the award shown to onItemClickListener.
 */
class MyMarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val textView = TextView(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
        textSize = 13f
        setTextColor(ContextCompat.getColor(context, R.color.settings_notice_text))
    }

    private var position = 0

    var messages: MutableList<TaskAwardBean>? = mutableListOf()
        set(value) {
            field = value
            position = 0
            showCurrent()
            restartFlipping()
        }

    var onItemClickListener: ((Int, TextView?) -> Unit)? = null

    private val flipRunnable = object : Runnable {
        override fun run() {
            val size = messages?.size ?: 0
            if (size > 1) {
                position = (position + 1) % size
                showCurrent()
            }
            postDelayed(this, FLIP_INTERVAL)
        }
    }

    init {
        addView(textView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setOnClickListener {
            if (!messages.isNullOrEmpty()) {
                onItemClickListener?.invoke(position, textView)
            }
        }
    }

    private fun showCurrent() {
        val award = messages?.getOrNull(position)
        textView.text = if (award == null) "" else "${award.tips.orEmpty()}${award.value.orEmpty()}"
    }

    private fun restartFlipping() {
        removeCallbacks(flipRunnable)
        if (isAttachedToWindow && !messages.isNullOrEmpty()) {
            postDelayed(flipRunnable, FLIP_INTERVAL)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restartFlipping()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(flipRunnable)
        super.onDetachedFromWindow()
    }

    companion object {
        const val FLIP_INTERVAL = 3000L
    }
}
