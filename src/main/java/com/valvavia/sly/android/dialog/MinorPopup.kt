package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R

/**
 * The play-time notice for minors (anti-addiction): the server's message and, for type 0, its
 * remark below it; type 1 shows the message alone. One button closes it. Without an activity
 * (none in front) it is not shown.
 */
@SuppressLint("ViewConstructor")
class MinorPopup(
    private val activity: Activity?,
    private val type: Int,
    private val msg: String?,
    private val remark: String?
) : BaseCenterPopupView(activity ?: Utils.getApp()) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_minor
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_minor_msg).text = msg
        findViewById<TextView>(R.id.tv_minor_remark).apply {
            text = remark
            visibility = if (type == 0 && !remark.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        findViewById<View>(R.id.btn_ok).setOnClickListener(this)
    }

    fun showPopup() {
        if (activity == null || activity.isFinishing) return
        XPopup.Builder(activity).dismissOnBackPressed(false).dismissOnTouchOutside(false).asCustom(this).show()
    }
}
