package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import listener.OnMyClickListener

/**
 * Shown when the user declines real-name verification while its reward task is still open: btn_ok
 * goes on to the verification, btn_cancel gives it up. The listener hears of either tap, then the
 * popup closes.
 */
@SuppressLint("ViewConstructor")
class RealNameDetainPopup(context: Context) : BaseCenterPopupView(context) {

    private var onMyClickListener: OnMyClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_real_name_detain
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.btn_cancel).setOnClickListener(this)
        findViewById<View>(R.id.btn_ok).setOnClickListener(this)
    }

    fun setOnMyClickListener(listener: OnMyClickListener?): RealNameDetainPopup {
        onMyClickListener = listener
        return this
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_ok) {
            RealNameAuthPopup.startVerification(context)
        }
        onMyClickListener?.onClick(v)
        super.onClick(v)
    }

    fun showPopup() {
        XPopup.Builder(context)
            .dismissOnBackPressed(false)
            .dismissOnTouchOutside(false)
            .asCustom(this)
            .show()
    }
}
