package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.valvavia.sly.android.R
import listener.OnMyClickListener

/**
 * The privacy policy notice: agree (rlAgree) or refuse (rlRefuse). The refuse choice is offered
 * only when showRefuseIcon is true (a new policy version to accept). Taps go to the click listener,
 * then the popup closes.
 */
@SuppressLint("ViewConstructor")
class PrivacyIndexPopup(context: Context, private val showRefuseIcon: Boolean) : BaseCenterPopupView(context) {

    private var onMyClickListener: OnMyClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_privacy_index
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.rlAgree).setOnClickListener(this)
        findViewById<View>(R.id.rlRefuse).apply {
            visibility = if (showRefuseIcon) View.VISIBLE else View.GONE
            setOnClickListener(this@PrivacyIndexPopup)
        }
    }

    fun setOnMyClickListener(listener: OnMyClickListener?) {
        onMyClickListener = listener
    }

    override fun onClick(v: View?) {
        onMyClickListener?.onClick(v)
        super.onClick(v)
    }
}
