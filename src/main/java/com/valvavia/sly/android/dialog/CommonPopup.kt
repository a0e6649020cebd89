package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import listener.OnMyClickListener

/**
 * A confirmation popup: title, text, a cancel and a confirm button (btn_cancel, btn_ok). A tap on
 * either goes to the listener with the tapped view and then closes the popup. An empty title is
 * hidden; an empty button text keeps the button's default text.
 */
@SuppressLint("ViewConstructor")
open class CommonPopup(
    context: Context,
    val title: String,
    val content: String,
    val cancelStr: String,
    val confirmStr: String
) : BaseCenterPopupView(context) {

    private var onMyClickListener: OnMyClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_common
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.popup_title).apply {
            text = title
            visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.btn_cancel).apply {
            if (cancelStr.isNotEmpty()) text = cancelStr
            setOnClickListener(this@CommonPopup)
        }
        findViewById<TextView>(R.id.btn_ok).apply {
            if (confirmStr.isNotEmpty()) text = confirmStr
            setOnClickListener(this@CommonPopup)
        }
        applySpan(findViewById(R.id.popup_content))
    }

    /**
     * Puts the text into the content view; subclasses may style it.
     */
    open fun applySpan(messageTv: TextView) {
        messageTv.text = content
    }

    fun setOnMyClickListener(listener: OnMyClickListener?): CommonPopup {
        onMyClickListener = listener
        return this
    }

    override fun onClick(v: View?) {
        onMyClickListener?.onClick(v)
        super.onClick(v)
    }

    fun showPopup() {
        XPopup.Builder(context).asCustom(this).show()
    }
}
