package com.valvavia.sly.android.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A loading layer over a view group (a VbFrameLayout card): a plain cover with a centred progress
 * bar that hides the content while its data loads. The layer is a tagged child of the view, made
 * on first use and laid over the other children.
 */
interface OverlayHelper {

    /**
     * Shows the layer, with or without its progress bar, and returns its visibility.
     */
    fun showLoading(isShowProgressBar: Boolean): Int {
        val overlay = overlayView(true) ?: return View.GONE
        overlay.findViewWithTag<View>(PROGRESS_TAG)?.visibility =
            if (isShowProgressBar) View.VISIBLE else View.GONE
        overlay.visibility = View.VISIBLE
        overlay.bringToFront()
        return overlay.visibility
    }

    fun hideLoading() {
        overlayView(false)?.visibility = View.GONE
    }

    /**
     * A refresh shows the layer with its progress bar until the refresh ends.
     */
    fun showRefresh(isShowRefreshStatus: Boolean) {
        if (isShowRefreshStatus) {
            showLoading(true)
        } else {
            hideLoading()
        }
    }

    /**
     * Covers the content from the start, before the first request is sent.
     */
    fun setupOverlay() {
        showLoading(true)
    }

    fun onInit() {
        setupOverlay()
    }

    /**
     * The data is in: the layer goes away and the content shows.
     */
    fun showContent() {
        hideLoading()
    }

    /**
     * Takes the layer off the view; a later showLoading makes a new one.
     */
    fun hideOverlay() {
        val overlay = overlayView(false) ?: return
        (overlay.parent as? ViewGroup)?.removeView(overlay)
    }

    /**
     * New content is about to be shown: the view starts over without a layer.
     */
    fun resetView() {
        hideOverlay()
    }

    /**
     * Drops the layer made for the earlier content, so the next content starts uncovered.
     */
    fun clearViewCache() {
        hideOverlay()
    }

    private fun overlayView(create: Boolean): View? {
        val host = this as? ViewGroup ?: return null
        host.findViewWithTag<View>(OVERLAY_TAG)?.let { return it }
        if (!create) {
            return null
        }
        val overlay = FrameLayout(host.context)
        overlay.tag = OVERLAY_TAG
        // The cover takes the touches, so the half-loaded content underneath can't be tapped.
        overlay.isClickable = true
        overlay.addView(
            ProgressBar(host.context).apply { tag = PROGRESS_TAG },
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
        )
        host.addView(
            overlay,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        return overlay
    }

    companion object {
        private const val OVERLAY_TAG = "overlay_helper_layer"
        private const val PROGRESS_TAG = "overlay_helper_progress"

        fun show(helper: OverlayHelper) {
            helper.showLoading(true)
        }
    }

    object AnimHelper {
        private const val FADE_IN_MILLIS = 300L

        /**
         * Shows the layer fading in, instead of at once.
         */
        fun showLoading(helper: OverlayHelper, isShowProgressBar: Boolean) {
            helper.showLoading(isShowProgressBar)
            val host = helper as? ViewGroup ?: return
            host.findViewWithTag<View>(OVERLAY_TAG)?.let {
                it.alpha = 0f
                it.animate().alpha(1f).setDuration(FADE_IN_MILLIS).start()
            }
        }
    }
}
