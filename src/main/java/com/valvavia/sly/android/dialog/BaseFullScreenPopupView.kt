package com.valvavia.sly.android.dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.impl.FullScreenPopupView

/**
 * A popup over the whole screen that listens to the clicks of its own views (its close button);
 * a click closes it.
 */
open class BaseFullScreenPopupView(context: Context) : FullScreenPopupView(context), View.OnClickListener {

    override fun onClick(v: View?) {
        closePopup()
    }

    fun closePopup() {
        dismiss()
    }
}
