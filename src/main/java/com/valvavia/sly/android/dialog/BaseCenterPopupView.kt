package com.valvavia.sly.android.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView

/**
 * A centred popup that listens to the clicks of its own views: a click closes it unless
 * closeOnClick is false. Subclasses that send a request when confirmed override submitInteract.
 */
open class BaseCenterPopupView(context: Context, private val closeOnClick: Boolean = true) :
    CenterPopupView(context), View.OnClickListener {

    override fun onClick(v: View?) {
        if (closeOnClick) {
            closePopup()
        }
    }

    fun closePopup() {
        dismiss()
    }

    /**
     * The request sent when the popup's action is confirmed.
     */
    open fun submitInteract(requestId: Int) {
    }
}
