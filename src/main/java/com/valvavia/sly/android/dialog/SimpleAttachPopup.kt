package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spanned
import android.view.Gravity
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.valvavia.sly.android.R

/**
 * A text shown in a panel of the given width whose top left corner is at (anchorLeft, anchorTop) in the window; the
 * panel moves left or up as far as needed to stay on screen. A touch outside closes it.
 */
@SuppressLint("ViewConstructor")
class SimpleAttachPopup(
    context: Context,
    private val text: Spanned,
    private val anchorLeft: Int,
    private val anchorTop: Int,
    private val popupWidth: Int
) : BasePopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_simple_attach
    }

    override fun getPopupWidth(): Int {
        return popupWidth
    }

    override fun getContentGravity(): Int {
        return Gravity.TOP or Gravity.START
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.attach_text).text = text
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        val content = popupImplView ?: return
        val at = IntArray(2)
        getLocationInWindow(at)
        val contentLeft = (anchorLeft - at[0]).coerceAtMost(getWidth() - paddingRight - content.measuredWidth).coerceAtLeast(paddingLeft)
        val contentTop = (anchorTop - at[1]).coerceAtMost(getHeight() - paddingBottom - content.measuredHeight).coerceAtLeast(paddingTop)
        content.layout(contentLeft, contentTop, contentLeft + content.measuredWidth, contentTop + content.measuredHeight)
    }

    fun showPopup() {
        XPopup.Builder(context).hasShadowBg(false).asCustom(this).show()
    }
}
