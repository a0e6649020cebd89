/*
 * A pull-to-refresh header for SmartRefreshLayout that shows a GIF and plays it only while the
 * header is dragged out far enough. A new GifDrawable is loaded from a raw resource each time the
 * view attaches to a window. On detach, the drawable is stopped, recycled and cleared from the
 * image view. onMoving drives playback through startGif and stopGif, which first check whether the
 * drawable is playing or recycled, so repeated calls do nothing.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.LogUtils
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.valvavia.sly.android.R
import pl.droidsonroids.gif.GifDrawable
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class MyRefreshAnimHeader(context: Context) : LinearLayout(context), RefreshHeader {
    /**
     * Stays null if the inflated layout has no ImageView with this id, so every use goes through a
     * safe call.
     */
    private var animImage: ImageView? = null

    init {
        initView(context)
    }

    private fun initView(context: Context) {
        val mInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as root attaches the layout to the header and returns the header, so
        // findViewById inside run searches this view.
        mInflater.inflate(R.layout.refresh_header_loading_animation, this).run {
            animImage = findViewById<View>(R.id.loading_anim_img) as? ImageView
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A fresh drawable is needed on every attach because the previous one was recycled on
        // detach.
        animImage?.setImageDrawable(GifDrawable(resources, R.raw.jump))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stop and recycle must run before the drawable is cleared, because both read it back from
        // animImage; clearing first would leave it unrecycled.
        stopGif()
        recycleGif()
        animImage?.setImageDrawable(null)
        Log.i("MyRefreshAnimHeader", "onDetachedFromWindow gifDrawable.stop()")
    }

    private fun recycleGif() {
        try {
            val gifDrawable = animImage?.drawable
            if (gifDrawable is GifDrawable) {
                // After recycling, isRecycled is true, so startGif and stopGif skip this drawable.
                gifDrawable.recycle();
            }
        } catch (e: Exception) {
           LogUtils.e(e.message)
        }
    }

    private fun startGif() {
        try {
            val gifDrawable = animImage?.drawable
            if (gifDrawable is GifDrawable) {
                // 未播放并且未回收的时候执行start方法
                if (!gifDrawable.isPlaying && !gifDrawable.isRecycled) {
                    gifDrawable.start()
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    private fun stopGif() {
        try {
            val gifDrawable = animImage?.drawable
            if (gifDrawable is GifDrawable) {
                // 播放中并且未回收的时候执行stop方法
                if (gifDrawable.isPlaying && !gifDrawable.isRecycled) {
                    gifDrawable.stop();
                }
            }
        } catch (e: Exception) {
            LogUtils.e(e.message)
        }
    }

    fun onInitialized(refreshLayout: RefreshLayout?, height: Int, maxHeight: Int) {
    }

    fun onPulling(percent: Float, offset: Int, height: Int, maxHeight: Int) {
    }

    fun onReleasing(percent: Float, offset: Int, height: Int, maxHeight: Int) {
    }

    override fun getView(): View = this // 真实的视图就是自己，不能返回null

    override fun getSpinnerStyle(): SpinnerStyle = SpinnerStyle.Translate // 指定为平移，不能为null

    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
    }

    override fun onHorizontalDrag(percent: Float, offset: Int, offsetMax: Int) {
    }

    override fun onMoving(isDragging: Boolean, percent: Float, extendHeight: Int, height: Int, maxHeight: Int) {
        // The 40 to 60 gap stops playback from flickering near a single threshold. For example,
        // dragging to 50 does not start the GIF, and it keeps playing after release until the
        // extension falls below 40. Extensions below 40 while still dragging never stop it.
        if (isDragging && extendHeight > 60) {
            startGif()
        } else if (!isDragging && extendHeight < 40) {
            stopGif()
        }
    }

    override fun onInitialized(kernel: RefreshKernel, extendHeight: Int, maxHeight: Int) {
    }

    override fun onReleased(refreshLayout: RefreshLayout, extendHeight: Int, maxHeight: Int) {
    }

    override fun onStartAnimator(layout: RefreshLayout, height: Int, maxDragHeight: Int) {
    }

    /**
     * Returning 0 tells the layout not to delay after the refresh finishes.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        return 0
    }

    override fun setPrimaryColors(vararg colors: Int) {

    }

    override fun isSupportHorizontalDrag(): Boolean = false
}
