package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.valvavia.sly.android.R
import com.valvavia.sly.android.event.MainActDialogEvent
import listener.OnMyClickListener
import org.greenrobot.eventbus.EventBus

/**
 * The daily youth-mode notice: open youth mode (item_open_ym) or close it (btn_ok). Taps go to
 * the click listener, then the popup closes; once closed, the startup dialogs go on
 * (MainActDialogEvent 2).
 */
@SuppressLint("ViewConstructor")
class YouthModelPopup(context: Context) : BaseCenterPopupView(context) {

    private var onMyClickListener: OnMyClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_youth_model
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.item_open_ym).setOnClickListener(this)
        findViewById<View>(R.id.btn_ok).setOnClickListener(this)
    }

    override fun onDismiss() {
        super.onDismiss()
        EventBus.getDefault().post(MainActDialogEvent(2))
    }

    fun setOnMyClickListener(listener: OnMyClickListener?) {
        onMyClickListener = listener
    }

    override fun onClick(v: View?) {
        onMyClickListener?.onClick(v)
        super.onClick(v)
    }
}
