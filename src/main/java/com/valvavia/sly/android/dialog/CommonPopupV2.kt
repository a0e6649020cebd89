package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.text.Html
import android.view.View
import android.widget.TextView
import com.valvavia.sly.android.R

/**
 * The current confirmation popup. okOnly, or an empty cancel text, leaves only the confirm
 * button; isHtml reads the text as HTML (coloured spans in a template, say).
 */
@SuppressLint("ViewConstructor")
open class CommonPopupV2(
    context: Context,
    title: String,
    content: String,
    cancelStr: String,
    confirmStr: String,
    val okOnly: Boolean = false,
    val isHtml: Boolean = false
) : CommonPopup(context, title, content, cancelStr, confirmStr) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_common_v2
    }

    override fun onCreate() {
        super.onCreate()
        if (okOnly || cancelStr.isEmpty()) {
            findViewById<View>(R.id.btn_cancel).visibility = View.GONE
            findViewById<View>(R.id.popup_button_divider).visibility = View.GONE
        }
    }

    override fun applySpan(messageTv: TextView) {
        messageTv.text = if (isHtml) Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY) else content
    }
}
