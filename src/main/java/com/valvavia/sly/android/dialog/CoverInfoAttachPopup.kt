package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BubbleAttachPopupView
import com.valvavia.sly.android.R

/**
 * The note on room covers (size, review, how many), shown on a bubble under the "?" beside the
 * cover list; a tap anywhere closes it.
 */
@SuppressLint("ViewConstructor")
class CoverInfoAttachPopup(context: Context) : BubbleAttachPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_cover_info
    }

    fun showAt(view: View?) {
        view ?: return
        XPopup.Builder(context)
            .atView(view)
            .hasShadowBg(false)
            .asCustom(this)
            .show()
    }
}
