package com.valvavia.sly.android.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BottomPopupView

/**
 * A popup at the bottom of the screen that listens to the clicks of its own views; a click closes
 * it.
 */
open class BaseBottomPopupView(context: Context) : BottomPopupView(context), View.OnClickListener {

    override fun onClick(v: View?) {
        closePopup()
    }

    fun closePopup() {
        dismiss()
    }
}
