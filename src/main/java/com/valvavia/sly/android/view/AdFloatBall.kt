/*
 * Puts a draggable ad banner on the activity's decor view, anchored bottom-end, and forwards taps
 * to an OnMyClickListener. The constructor inflates and adds the banner and wires the close icon,
 * but the caller must still call bindDragListener to make it movable and tappable. On release the
 * banner is clamped vertically, bounces back to its end edge, and its vertical offset is cached in
 * memory so restorePosition can reapply it later.
 */
package com.valvavia.sly.android.view

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.PartyRoomActivity
import com.valvavia.sly.android.view.widget.AnimViewWrapper
import listener.OnMyClickListener

class AdFloatBall(private val activity: Activity) : View.OnClickListener {
    private var rootLayout: FrameLayout? = null
    var bannerView: FrameLayout? = null
    private var animWrapper: AnimViewWrapper? = null
    private var closeIcon: ImageView? = null
    /**
     * Press time and finger position at ACTION_DOWN; startX and startY hold the view's x and y at
     * that moment, so release can measure how far the view moved.
     */
    private var downTime: Long = 0
    private var downX = 0f
    private var downY = 0f
    private var startX = 0f
    private var startY = 0f
    /**
     * Accumulated translation of the banner; only offsetY is cached and restored.
     */
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * Set from the first move until release; restorePosition does nothing while it is set.
     */
    private var dragging = false
    private var clickListener: OnMyClickListener? = null

    init {
        createBanner()
        bindCloseClick()
    }

    private fun createBanner() {
        rootLayout = activity.window.decorView as FrameLayout
        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        bannerView = inflater.inflate(R.layout.ad_float_ball_banner_view, null) as FrameLayout?
        closeIcon = bannerView?.findViewById<ImageView>(R.id.ad_close)
        animWrapper = bannerView?.findViewById(R.id.ad_img)

        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.BOTTOM or Gravity.END
        // The margin dimension depends on the activity type, and the navigation bar height is
        // added when the bar is visible so the banner stays above it.
        params.bottomMargin = activity.resources.getDimensionPixelSize(if (activity is PartyRoomActivity) {
            R.dimen.room_ad_banner_party_margin_bottom
        } else {
            R.dimen.room_ad_banner_margin_bottom
        }) + (if (BarUtils.isNavBarVisible(activity)) BarUtils.getNavBarHeight() else 0) //底部安全区域
        rootLayout?.addView(bannerView, params)
    }

    //获取之前的拖拽位置
    fun restorePosition() {
        // -1F is returned when nothing is cached and means no saved position; an offset equal to
        // the current one is not reapplied.
        val transitionY = CacheMemoryStaticUtils.get("app_ad_fb_translation_y", -1F)
        if (!dragging && transitionY != -1F && transitionY != offsetY) {
            offsetY = transitionY
            bannerView?.translationY = transitionY
        }
    }

    private fun bindCloseClick() {
        closeIcon?.setOnClickListener(this)
    }

    fun bindDragListener() {
        bannerView?.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    downTime = System.currentTimeMillis()
                    downX = event.x
                    downY = event.y
                    startX = v.x
                    startY = v.y
                }
                MotionEvent.ACTION_MOVE -> {
                    dragging = true
                    // Event coordinates are local to the banner, which has already moved by the
                    // previous delta, so event.x - downX is only the newest movement; a finger
                    // moving 10 px and then 5 more adds 10 and then 5.
                    offsetX = offsetX + event.x - downX
                    offsetY = offsetY + event.y - downY
                    v.translationX = offsetX
                    v.translationY = offsetY
                    v.bringToFront()
                }
                MotionEvent.ACTION_UP -> {
                    dragging = false
                    Log.i("AdFloatBall", "initDrag: ${v.translationX}, ${v.translationY}")

                    // A release within clickTimeout ms of the press, with the view moved less than
                    // 15 px on each axis, counts as a tap; it is reported with animWrapper as the
                    // view, and clamping and caching are skipped.
                    if (isClickGesture(v.x, v.y)) {
                        Log.i("AdFloatBall", "initDrag: isOnClickEvent")
                        onClick(animWrapper)
                        return@setOnTouchListener true
                    }

                    //超出屏幕上方
                    if (v.y < 0) {
                        offsetY += Math.abs(v.y)
                        v.translationY = offsetY
                    }

                    //超出屏幕下方
                    val maxY = rootLayout!!.height - v.height
                    if (v.y > maxY) {
                        offsetY -= Math.abs(v.y - maxY)
                        v.translationY = offsetY
                    }

                    // Only the horizontal offset springs back to 0, with a bounce over one second,
                    // which returns the banner to its end edge; the vertical position is kept.
                    val animator =
                        ValueAnimator.ofInt(v.translationX.toInt(), 0).also {
                            it.duration = 1000
                            it.repeatCount = 0
                            it.interpolator = BounceInterpolator()
                        }

                    animator.addUpdateListener { valueAnim ->
                        offsetX = (valueAnim.animatedValue as Int).toFloat()
                        v.translationX = offsetX
                    }

                    animator.start()

                    //缓存拖拽位置
                    CacheMemoryStaticUtils.put("app_ad_fb_translation_y", offsetY)
                }
            }
            return@setOnTouchListener true
        }
    }

    //判断是否是点击事件
    private fun isClickGesture(upX: Float, upY: Float): Boolean {
        return System.currentTimeMillis() - downTime < clickTimeout && Math.abs(upX - startX) < 15 && Math.abs(upY - startY) < 15
    }

    fun removeBanner() {
        rootLayout?.removeView(bannerView)
    }

    fun hide() {
        bannerView?.visibility = View.GONE
    }

    fun show() {
        bannerView?.visibility = View.VISIBLE
    }

    /**
     * Both the close icon and a banner tap arrive here, and the listener tells them apart by the
     * view it receives.
     */
    override fun onClick(v: View?) {
        clickListener?.onClick(v)
    }

    fun setOnMyClickListener(onClickListener: OnMyClickListener) {
        clickListener = onClickListener
    }

    companion object {
        private const val clickTimeout = 150
    }
}
