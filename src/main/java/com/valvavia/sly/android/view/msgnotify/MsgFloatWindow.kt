package com.valvavia.sly.android.view.msgnotify

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.blankj.utilcode.util.SizeUtils

/**
 * The in-app banner for new messages: one view at a time, laid over the activity's content at the
 * top (or bottom) of the screen. It goes away by itself after its duration, or when tapped; the
 * dismiss listener hears which (true for a tap).
 */
object MsgFloatWindow {

    /**
     * A banner's view with the size it is shown at.
     */
    class FloatItem(private val view: View) {
        private var width = ViewGroup.LayoutParams.MATCH_PARENT
        private var height = ViewGroup.LayoutParams.WRAP_CONTENT

        fun rootView(): View = view

        fun setWidth(width: Int) {
            this.width = width
        }

        fun getWidth(): Int = width

        fun setHeight(height: Int) {
            this.height = height
        }

        fun getHeight(): Int = height
    }

    private val handler = Handler(Looper.getMainLooper())
    private var current: FloatItem? = null
    private var onDismissListener: ((Boolean) -> Unit)? = null
    private val autoDismiss = Runnable { close(false, true) }

    fun isShowing(): Boolean {
        return current?.rootView()?.parent != null
    }

    /** The banner shown last; it stays available after it has gone, so its views can be refilled. */
    fun currentItem(): FloatItem? {
        return current
    }

    /**
     * Shows item over the activity's content, at gravity "TOP" or "BOTTOM", offsetDp from that
     * edge, for duration milliseconds. A banner already up is replaced.
     */
    fun show(activity: Activity, gravity: String, item: FloatItem, offsetDp: Int, duration: Long = 3000L) {
        close(false, true)
        val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
        val params = FrameLayout.LayoutParams(
            item.getWidth(),
            item.getHeight(),
            (if (gravity == "BOTTOM") Gravity.BOTTOM else Gravity.TOP) or Gravity.CENTER_HORIZONTAL
        )
        if (gravity == "BOTTOM") params.bottomMargin = SizeUtils.dp2px(offsetDp.toFloat())
        else params.topMargin = SizeUtils.dp2px(offsetDp.toFloat())
        item.rootView().setOnClickListener { close(true, true) }
        content.addView(item.rootView(), params)
        current = item
        handler.postDelayed(autoDismiss, duration)
    }

    /** Takes the banner away now, as if its time were up. */
    fun dismiss() {
        close(false, true)
    }

    /** Takes the banner away without telling the dismiss listener. */
    fun hide() {
        close(false, false)
    }

    fun setOnDismissListener(listener: (Boolean) -> Unit) {
        onDismissListener = listener
    }

    private fun close(clicked: Boolean, notify: Boolean) {
        handler.removeCallbacks(autoDismiss)
        val view = current?.rootView() ?: return
        val parent = view.parent as? ViewGroup ?: return
        parent.removeView(view)
        if (notify) onDismissListener?.invoke(clicked)
    }
}
