package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import com.valvavia.sly.android.R

/**
 * A text box over the keyboard for writing a review or a reply; send hands the trimmed text on and
 * closes the box, an empty text is not sent.
 */
@SuppressLint("ViewConstructor")
class GameCommentEditPopup(
    context: Context,
    private val hint: String,
    private val text: String?,
    private val onSend: (String) -> Unit
) : BottomPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_game_comment_edit
    }

    override fun onCreate() {
        super.onCreate()
        val input = findViewById<EditText>(R.id.comment_input)
        input.hint = hint
        input.setText(text)
        findViewById<TextView>(R.id.comment_send).setOnClickListener {
            val content = input.text.toString().trim()
            if (content.isNotEmpty()) {
                onSend(content)
                dismiss()
            }
        }
    }

    fun showPopup() {
        XPopup.Builder(context).isDestroyOnDismiss(true).asCustom(this).show()
    }
}
