package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.EditText
import com.valvavia.sly.android.R
import com.valvavia.sly.android.db.RemarkDBManager

/**
 * Edits the remark (the name I give a user I follow). It opens with the remark kept for targetId;
 * confirming hands the trimmed text to the listener and closes.
 */
@SuppressLint("ViewConstructor")
class FollowRemarkPopup(context: Context, private val targetId: Long) : BaseCenterPopupView(context, false) {

    private var onSure: ((String) -> Unit)? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_follow_remark
    }

    fun setOnSureClickListener(listener: (String) -> Unit) {
        onSure = listener
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<EditText>(R.id.et_remark).apply {
            val remark = RemarkDBManager.getInstance()?.queryRemark(targetId)?.remark
            setText(remark.orEmpty())
            setSelection(text.length)
        }
        findViewById<View>(R.id.btn_cancel).setOnClickListener(this)
        findViewById<View>(R.id.btn_ok).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_ok) {
            onSure?.invoke(findViewById<EditText>(R.id.et_remark).text.toString().trim())
        }
        closePopup()
    }
}
