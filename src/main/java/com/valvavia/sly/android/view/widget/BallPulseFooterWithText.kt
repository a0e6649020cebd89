package com.valvavia.sly.android.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.simple.SimpleComponent
import com.valvavia.sly.android.R

/**
 * A load-more footer: three dots that pulse in turn while the next page loads, and a line of text
 * in their place once there is nothing more to load.
 */
class BallPulseFooterWithText @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : SimpleComponent(context, attrs, 0), RefreshFooter {

    private val dots: List<View>
    private val noMoreText: TextView
    private var animator: ValueAnimator? = null

    init {
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        val size = SizeUtils.dp2px(6f)
        dots = (0 until DOT_COUNT).map {
            View(context).apply { setBackgroundResource(R.drawable.home_footer_dot) }
        }
        dots.forEach {
            row.addView(it, LinearLayout.LayoutParams(size, size).apply { setMargins(size / 2, 0, size / 2, 0) })
        }
        noMoreText = TextView(context).apply {
            setText(R.string.home_no_more)
            textSize = 12f
            setTextColor(resources.getColor(R.color.home_text_secondary, null))
            visibility = View.GONE
        }
        row.addView(noMoreText)
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mSpinnerStyle = SpinnerStyle.Translate
    }

    fun setSpinnerStyle(style: SpinnerStyle): BallPulseFooterWithText {
        mSpinnerStyle = style
        return this
    }

    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, maxDragHeight: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(0f, DOT_COUNT.toFloat()).apply {
            duration = PULSE_MILLIS
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener {
                val phase = it.animatedValue as Float
                dots.forEachIndexed { index, dot ->
                    val scale = if (phase.toInt() == index) 1f else 0.6f
                    dot.scaleX = scale
                    dot.scaleY = scale
                }
            }
            start()
        }
    }

    override fun onFinish(refreshLayout: RefreshLayout, success: Boolean): Int {
        animator?.cancel()
        animator = null
        return 0
    }

    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        dots.forEach { it.visibility = if (noMoreData) View.GONE else View.VISIBLE }
        noMoreText.visibility = if (noMoreData) View.VISIBLE else View.GONE
        return true
    }

    companion object {
        private const val DOT_COUNT = 3
        private const val PULSE_MILLIS = 750L
    }
}
