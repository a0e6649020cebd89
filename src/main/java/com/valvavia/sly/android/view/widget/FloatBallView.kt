package com.valvavia.sly.android.view.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.GlideImageLoader
import listener.OnMyClickListener
import java.lang.ref.WeakReference

/**
 * The ball of a paused H5 game over one activity: the game's icon (civ_game) to go back to it and a
 * close button (iv_game_close), both reported to the OnMyClickListener. It is added to the
 * activity's decor view at once, hidden until showForeground(). H5GameFloatManager drives it from a
 * timer thread, so every change is posted to the main thread.
 */
@SuppressLint("InflateParams")
class FloatBallView(private val activityRef: WeakReference<out Activity?>) {

    private val handler = Handler(Looper.getMainLooper())
    private var decorView: FrameLayout? = null
    private val ballLayout: View?
    private val gameIcon: ImageView?
    private val stateText: TextView?
    private var iconUrl: String? = null
    private var clickListener: OnMyClickListener? = null

    init {
        val activity = activityRef.get()
        ballLayout = activity?.let { LayoutInflater.from(it).inflate(R.layout.layout_h5_game_float_ball, null) }
        gameIcon = ballLayout?.findViewById(R.id.civ_game)
        stateText = ballLayout?.findViewById(R.id.tv_game_state)
        gameIcon?.setOnClickListener { clickListener?.onClick(it) }
        ballLayout?.findViewById<View>(R.id.iv_game_close)?.setOnClickListener { clickListener?.onClick(it) }
        if (activity != null && ballLayout != null) {
            ballLayout.visibility = View.GONE
            decorView = activity.window.decorView as FrameLayout
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END or Gravity.BOTTOM
                bottomMargin = SizeUtils.dp2px(240f).coerceAtLeast(ScreenUtils.getScreenHeight() / 4)
                rightMargin = activity.resources.getDimensionPixelOffset(R.dimen.in_app_fb_right_margin)
            }
            decorView?.addView(ballLayout, params)
        }
    }

    fun getActivityRef(): WeakReference<out Activity?> = activityRef

    fun setOnMyClickListener(listener: OnMyClickListener) {
        clickListener = listener
    }

    /**
     * Loads the icon once per URL; null or empty keeps the current one.
     */
    fun setGameIcon(url: String?) {
        if (TextUtils.isEmpty(url) || url == iconUrl) {
            return
        }
        iconUrl = url
        runOnMain {
            val activity = activityRef.get()
            if (activity != null && gameIcon != null) {
                GlideImageLoader.getInstance().loadImage(activity, url, gameIcon)
            }
        }
    }

    fun showForeground() {
        runOnMain {
            ballLayout?.visibility = View.VISIBLE
            ballLayout?.bringToFront()
        }
    }

    fun showPaused() {
        runOnMain {
            stateText?.visibility = View.VISIBLE
            stateText?.setText(R.string.h5_game_float_paused)
        }
    }

    fun hide() {
        runOnMain { ballLayout?.visibility = View.GONE }
    }

    fun remove() {
        runOnMain { decorView?.removeView(ballLayout) }
    }

    private fun runOnMain(action: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action()
        } else {
            handler.post(action)
        }
    }
}
