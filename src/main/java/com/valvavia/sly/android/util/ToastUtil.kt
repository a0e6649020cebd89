package com.valvavia.sly.android.util

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils

/**
 * Short toasts over whatever screen is showing, from any thread. Empty texts are not shown.
 */
object ToastUtil {

    private var toast: Toast? = null

    fun show(text: String?) {
        show(text, 0)
    }

    /**
     * Shows the text with an icon above it; iconRes 0 shows the text alone.
     */
    fun show(text: String?, @DrawableRes iconRes: Int) {
        if (text.isNullOrEmpty()) {
            return
        }
        ThreadUtils.runOnUiThread {
            toast?.cancel()
            val app = Utils.getApp()
            toast = if (iconRes == 0) {
                Toast.makeText(app, text, Toast.LENGTH_SHORT)
            } else {
                Toast(app).apply {
                    @Suppress("DEPRECATION")
                    view = iconView(text, iconRes)
                    duration = Toast.LENGTH_SHORT
                    setGravity(Gravity.CENTER, 0, 0)
                }
            }
            toast?.show()
        }
    }

    fun showSuccess(text: String?) {
        show(text, android.R.drawable.checkbox_on_background)
    }

    fun showFail(text: String?) {
        show(text, android.R.drawable.ic_delete)
    }

    fun showInfo(text: String?) {
        show(text, android.R.drawable.ic_dialog_info)
    }

    private fun iconView(text: String, @DrawableRes iconRes: Int): LinearLayout {
        val app = Utils.getApp()
        val padding = SizeUtils.dp2px(16f)
        return LinearLayout(app).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#CC000000"))
                cornerRadius = SizeUtils.dp2px(8f).toFloat()
            }
            addView(ImageView(app).apply { setImageResource(iconRes) },
                LinearLayout.LayoutParams(SizeUtils.dp2px(32f), SizeUtils.dp2px(32f)))
            addView(TextView(app).apply {
                this.text = text
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER
                setPadding(0, SizeUtils.dp2px(8f), 0, 0)
            })
        }
    }
}
