/*
 * Reuses CommonPopup's title, buttons, listener and closing unchanged; only the layout differs, so
 * popup_common_center must carry the same view ids.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import com.valvavia.sly.android.R

/**
 * CommonPopup with its text centred.
 */
@SuppressLint("ViewConstructor")
class CommonPopupCenter(
    context: Context,
    title: String,
    content: String,
    cancelStr: String,
    confirmStr: String
) : CommonPopup(context, title, content, cancelStr, confirmStr) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_common_center
    }
}
