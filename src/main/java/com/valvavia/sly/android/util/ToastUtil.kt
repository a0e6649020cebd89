package com.valvavia.sly.android.util

import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.valvavia.sly.android.R

/**
 * Short toasts on the app context, from any thread; an empty text shows nothing. With an icon the
 * toast shows the icon above the text. A new toast replaces the one still showing.
 */
object ToastUtil {

    private var toast: Toast? = null

    fun show(msg: String?) {
        show(msg, 0)
    }

    fun show(msg: String?, @DrawableRes iconRes: Int) {
        if (msg.isNullOrEmpty()) {
            return
        }
        ThreadUtils.runOnUiThread {
            toast?.cancel()
            val context = Utils.getApp()
            val toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
            if (iconRes != 0) {
                val view = LayoutInflater.from(context).inflate(R.layout.bases_toast_icon, null)
                view.findViewById<ImageView>(R.id.toast_icon).setImageResource(iconRes)
                view.findViewById<TextView>(R.id.toast_text).text = msg
                @Suppress("DEPRECATION")
                toast.view = view
            }
            toast.show()
            this.toast = toast
        }
    }

    fun showSuccess(msg: String?) {
        show(msg, R.drawable.bases_ic_toast_success)
    }

    fun showFail(msg: String?) {
        show(msg, android.R.drawable.ic_delete)
    }

    fun showInfo(msg: String?) {
        show(msg, android.R.drawable.ic_dialog_info)
    }
}
