package com.valvavia.sly.android.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshKernel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.valvavia.sly.android.R

class RefreshHeaderTransparent constructor(context: Context) :
    LinearLayout(context), RefreshHeader {
    private var loadingAnimImage: ImageView? = null
    init {
        initView(context)
    }

    fun stopAnimation() {
        // The image's drawable must be an AnimationDrawable, or the cast throws. Rewinding to
        // frame 0 before stopping makes the next start begin from the first frame.
        if ((loadingAnimImage?.drawable as AnimationDrawable).isRunning) {
            (loadingAnimImage?.drawable as AnimationDrawable).selectDrawable(0) //从第一帧开始显示
            (loadingAnimImage?.drawable as AnimationDrawable).stop() //停止动画
        }
    }

    /**
     * 下拉或上拉移动
     *
     * @param isDragging 拖动时 true, 释放时 false，用于区分下拉和释放时的两次回调
     * @param percent    下拉或上拉百分比 返回 [offset]/[extendHeight]
     * @param offset     下拉或上拉像素偏移量
     * @param height     刷新高度,水平模式时表示宽
     * @param extendHeight  最大可拖动高度
     */
    override fun onMoving(
        isDragging: Boolean,
        percent: Float,
        offset: Int,
        height: Int,
        extendHeight: Int
    ) {
        // Dragging past 20 px starts the animation; releasing below 60 px stops and rewinds it. A
        // release at 60 px or more, e.g. 80, leaves it running.
        if (isDragging && offset > 20) {
            startAnimation()
        } else if (!isDragging && offset < 60) {
            stopAnimation()
        }

    }

    fun initView(context: Context) {
        val inflater: LayoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as the root attaches the layout as a child, so the returned view is
        // this header.
        val view: View = inflater.inflate(R.layout.refresh_header_loading_animation, this)
        loadingAnimImage = view.findViewById(R.id.loading_anim_img) as ImageView
    }

    fun startAnimation() {
        // onMoving fires on every drag step, so this only starts the animation when it is idle.
        if (!(loadingAnimImage?.drawable as AnimationDrawable).isRunning) {
            (loadingAnimImage?.drawable as AnimationDrawable).start() // 开始动画
        }
    }

    /**
     * 手指释放（空实现）
     * @param refreshLayout RefreshLayout
     * @param height Int
     * @param extendHeight Int
     */
     fun onReleasing(
        refreshLayout: RefreshLayout?,
        height: Int,
        extendHeight: Int
    ) {

    }

    /**
     * 释放后回弹动画执行时， 这个方法将会被调用
     * @param refreshLayout RefreshLayout
     * @param height Int
     * @param extendHeight Int
     */
    override fun onReleased(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {}

    /**
     * 下拉进度变化（空实现）
     * @param percent Float
     * @param offset Int
     * @param height Int
     * @param extendHeight Int
     */
    fun onPullingDown(percent: Float, offset: Int, height: Int, extendHeight: Int) {}

    /**
     * 下拉回弹进度变化（空实现）
     * @param percent Float
     * @param offset Int
     * @param height Int
     * @param extendHeight Int
     */
    fun onPullReleasing(percent: Float, offset: Int, height: Int, extendHeight: Int) {}

    /**
     * 开始动画
     * @param refreshLayout RefreshLayout
     * @param height Int
     * @param extendHeight Int
     */
    override fun onStartAnimator(refreshLayout: RefreshLayout, height: Int, extendHeight: Int) {}

    override fun getSpinnerStyle(): SpinnerStyle {
        // Translate moves the header together with the content while pulling.
        return SpinnerStyle.Translate
    }


    override fun getView(): View {
        return this
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout,
        oldState: RefreshState,
        newState: RefreshState
    ) {
    }

    override fun onInitialized(kernel: RefreshKernel, height: Int, extendHeight: Int) {

    }

    override fun setPrimaryColors(vararg colors: Int) {}

    /**
     * 是否支持水平移动
     */
    override fun isSupportHorizontalDrag(): Boolean {
        return false
    }

    override fun onHorizontalDrag(percentX: Float, offsetX: Int, offsetMax: Int) {

    }

    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        // The value is the delay in ms before the layout finishes; 0 means no wait.
        return 0
    }

    companion object {
        @Volatile private var instance: RefreshHeaderTransparent? = null

        /**
         * Each call builds a new header with the given context, so every refresh layout gets its
         * own view and no header outlives the screen that created it.
         */
        fun getOrCreate(context: Context): RefreshHeaderTransparent? {
            return RefreshHeaderTransparent(context)
        }
    }

}
