package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R

/**
 * The notice that a minor's payment is over its limit (anti-addiction): the server's message and
 * one button that closes it. Without an activity (none in front) it is not shown.
 */
@SuppressLint("ViewConstructor")
class YouthPayPopup(
    private val activity: Activity?,
    private val msg: String?
) : BaseCenterPopupView(activity ?: Utils.getApp()) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_minor
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_minor_msg).text = msg
        findViewById<View>(R.id.tv_minor_remark).visibility = View.GONE
        findViewById<View>(R.id.btn_ok).setOnClickListener(this)
    }

    fun showPopup() {
        if (activity == null || activity.isFinishing) return
        XPopup.Builder(activity).dismissOnTouchOutside(false).asCustom(this).show()
    }
}
