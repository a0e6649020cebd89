/*
 * A base FrameLayout that builds its ViewBinding with the subclass's createBinding during
 * construction, then calls initView. It fills in the BaseView callbacks. Loading and refresh calls
 * go to OverlayHelper's default methods, and request start, end and error are logged under mTag.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.LogUtils
import base.BaseView

abstract class VbFrameLayout<VB : ViewBinding> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs), BaseView, OverlayHelper {
    /**
     * Log tag for the request callbacks; defaults to TAG.
     */
    var mTag: String = TAG
    var viewBinding: VB? = null

    init {
        val inflater = LayoutInflater.from(context)
        // This runs in the base class constructor, before subclass property initializers. Subclass
        // fields with initializers still hold their defaults when createBinding and initView run.
        viewBinding = createBinding(inflater, this)
        initView()
    }

    /**
     * attachToParent defaults to true, so the inflated layout is added to this view.
     */
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup, attachToParent: Boolean = true): VB

    abstract fun initView()

    override fun showLoading(isShowProgressBar: Boolean): Int {
        return super<OverlayHelper>.showLoading(isShowProgressBar)
    }

    override fun hideLoading() {
        super<OverlayHelper>.hideLoading()
    }

    override fun end(taskId: Int) {
        LogUtils.iTag(mTag, "end requestId:" + taskId)
    }

    override fun error(throwable: Throwable?, taskId: Int) {
        LogUtils.iTag(mTag, "error requestId:" + taskId + ", " + throwable?.message)
    }

    override fun showRefresh(isShowRefreshStatus: Boolean) {
        super<OverlayHelper>.showRefresh(isShowRefreshStatus)
    }

    /**
     * Returns false for every request id.
     */
    override fun isLoadingEnable(requestId: Int): Boolean {
        return false
    }

    override fun start(taskId: Int) {
        LogUtils.iTag(mTag, "start requestId:" + taskId)
    }

    companion object {
        const val TAG = "VbFrameLayout"
    }
}
