package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import listener.OnMyClickListener

/**
 * Asks before face verification starts. type is why it is asked (the server's code); the start
 * button (btn_start_face_certify) and the cancel button go to the listener, then the popup closes.
 */
@SuppressLint("ViewConstructor")
class FaceCertifyConfirmPopup(context: Context, val type: Int) : BaseCenterPopupView(context) {

    private var onMyClickListener: OnMyClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_face_certify_confirm
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.btn_start_face_certify).setOnClickListener(this)
        findViewById<View>(R.id.btn_face_certify_cancel).setOnClickListener(this)
    }

    fun setOnMyClickListener(listener: OnMyClickListener?) {
        onMyClickListener = listener
    }

    override fun onClick(v: View?) {
        onMyClickListener?.onClick(v)
        super.onClick(v)
    }

    fun showPopup() {
        XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(this).show()
    }
}
