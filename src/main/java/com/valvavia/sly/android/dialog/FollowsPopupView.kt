package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.valvavia.sly.android.R

/**
 * The follow actions on a user: follow them, or make them a special follow when special is set
 * (special_follows), or unfollow (cancel_follows). The clicks go to the listener.
 */
@SuppressLint("ViewConstructor")
class FollowsPopupView(context: Context, val special: Boolean) : BaseBottomPopupView(context) {

    private var clickListener: View.OnClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_follows
    }

    fun setOnActionClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.special_follows).apply {
            setText(if (special) R.string.chat_special_follow else R.string.chat_follow)
            setOnClickListener(this@FollowsPopupView)
        }
        findViewById<View>(R.id.cancel_follows).setOnClickListener(this)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id != R.id.tv_cancel) {
            clickListener?.onClick(v)
        }
        super.onClick(v)
    }
}
