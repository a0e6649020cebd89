/*
 * Places a remaining-time badge in the top-right corner of the window's decor view, showing
 * seconds formatted by AppUtil.viewGameTime. It also offers a button that opens the fast pay web
 * page for the given game. The badge is hidden through the activity's game help when that button
 * is tapped or when a finger drags more than 120 pixels across it. This hiding works only when the
 * host is a BaseGameActivity or BaseRoomActivity. updateRemainingTime stores and shows the count,
 * showMessage switches the badge to a message style, and dismiss detaches it.
 */
package com.valvavia.sly.android.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.activity.game.BaseGameActivity
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.AppUtil
import listener.OnViewClickListener
import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sqrt

class GameRemainingTimeView(
    activity: Activity, duration: Int,
    gameId: Long
) {
    private var rootLayout: FrameLayout? = null
    private var timeView: View? = null
    private var remainingSeconds = 0

    // 记录触摸的起始位置
    private var downX = 0f
    private var downY = 0f

    init {
        rootLayout = activity.window.decorView as FrameLayout

        val layoutInflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        timeView = layoutInflater.inflate(R.layout.game_remaining_time_view, null)

        // The listener returns handleTouch's result, which is always true, so the badge consumes
        // each gesture and keeps receiving MOVE and UP events after DOWN.
        timeView?.setOnTouchListener { view, motionEvent ->
            handleTouch(activity, view, motionEvent)
        }

        updateRemainingTime(duration)

        timeView?.findViewById<TextView>(R.id.getTimeTv)?.setOnClickListener(object :
            OnViewClickListener() {
            // Opens the pay page with this badge's gameId in the query, then asks the host
            // activity to hide the badge. Any other activity type leaves the badge shown.
            override fun onViewClick(v: View?) {
                // 跳转充值
                WebViewActivity.start(
                    activity,
                    HttpUtil.buildUrl("/fastPay?key=XW_shop_time_useup_yoodo_in_game&gameId=$gameId&isPage=1"),
                    type = 1
                )
                if (activity is BaseGameActivity) {
                    activity.getGameHelp()?.hideRemainingTimeView()
                } else if (activity is BaseRoomActivity) {
                    activity.getGameHelp()?.hideRemainingTimeView()
                }
            }
        })

        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.TOP or Gravity.END
        params.topMargin = activity.resources.getDimensionPixelOffset(R.dimen.game_remaining_time_top)
        params.rightMargin = activity.resources.getDimensionPixelOffset(R.dimen.game_remaining_time_right)
        rootLayout?.addView(timeView, params)

    }

    private fun handleTouch(activity: Activity, view: View?, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                LogUtils.iTag("GameRemainingTimeView", "ACTION_DOWN downX:$downX, downY:$downY")
            }

            // For example, a down at (10, 10) followed by a move to (100, 90) gives sqrt(90² +
            // 80²) ≈ 120.4, just over the threshold, so the badge is hidden. Every later move
            // beyond 120 asks for hiding again.
            MotionEvent.ACTION_MOVE -> {
                // 计算横向和竖向的移动距离
                val distance = calculateDistance(downX, downY, event.x, event.y)
                // 据移动距离进行相应的处理
                if (distance > 120) {
                    // 手指移动超过120像素时做出反应
                    if (activity is BaseGameActivity) {
                        activity.getGameHelp()?.hideRemainingTimeView()
                    } else if (activity is BaseRoomActivity) {
                        activity.getGameHelp()?.hideRemainingTimeView()
                    }
                }
                LogUtils.iTag("GameRemainingTimeView", "ACTION_MOVE distance:$distance")
            }

            MotionEvent.ACTION_UP -> {
                downX = 0f
                downY = 0f
                LogUtils.iTag("GameRemainingTimeView", "ACTION_UP")
            }
        }
        return true
    }

    /**
     * The message stays visible until the badge is removed, because nothing here hides it again.
     */
    fun showMessage(message: String) {
        timeView?.findViewById<LinearLayout>(R.id.remainingTimeLl)?.let {
            it.setBackgroundResource(R.drawable.grt_yes_bg)
        }
        timeView?.findViewById<TextView>(R.id.messageTv)?.let {
            it.text = message
            it.isSelected = true
            it.visibility = View.VISIBLE
        }
    }

    fun updateRemainingTime(remaining: Int) {
        remainingSeconds = remaining
        val time = timeView?.findViewById<TextView>(R.id.remainingTimeTv)
        time?.apply {
            text = AppUtil.viewGameTime(remainingSeconds)
        }
    }

    /**
     * Returns the straight-line distance between two points. The abs calls do not change the
     * result, since the deltas are squared.
     */
    fun calculateDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
        // 计算两点之间的横向和纵向距离
        val deltaX = abs(x2 - x1)
        val deltaY = abs(y2 - y1)

        // 计算两点之间的直线距离
        return sqrt(deltaX.toDouble().pow(2.0) + deltaY.toDouble().pow(2.0)).toFloat()
    }

    fun getRemainingTime(): Int {
        return remainingSeconds
    }

    /**
     * Stores the count without touching the displayed text, unlike updateRemainingTime.
     */
    fun setRemainingTime(remainingSeconds: Int) {
        this.remainingSeconds = remainingSeconds
    }

    fun dismiss() {
        rootLayout?.removeView(timeView)
    }

    fun setViewVisibility(visibility: Int) {
        timeView?.visibility = visibility
    }
}
