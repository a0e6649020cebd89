/*
 * Shows content as plain text in a bubble attached to a given view: the library inflates the
 * layout from getImplLayoutId, onCreate fills the text view, and showAt builds and shows the
 * popup, so showAt is the only call a caller needs.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BubbleAttachPopupView
import com.valvavia.sly.android.R

/**
 * A bubble by the uploader's avatar with what the uploader says about the game.
 */
@SuppressLint("ViewConstructor")
class UploadGameUserPopup(context: Context, private val content: String) : BubbleAttachPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_upload_game_user
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.upload_user_tip).text = content
    }

    fun showAt(view: View) {
        // Turning off the shadow background leaves the screen behind the bubble undimmed.
        XPopup.Builder(context).atView(view).hasShadowBg(false).asCustom(this).show()
    }
}
