package com.valvavia.sly.android.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.valvavia.sly.android.R

/**
 * An enlarged face shown just above the face pressed; it goes when the finger lifts or the
 * outside is touched.
 */
class FacePreviewDialog(private val context: Context) {

    private val size = SizeUtils.dp2px(110f)

    fun showPreview(anchor: View, url: String?) {
        if (url.isNullOrEmpty() || anchor.windowToken == null) {
            return
        }
        val content = LayoutInflater.from(context).inflate(R.layout.dialog_face_preview, null)
        val imageView = content.findViewById<ImageView>(R.id.iv_face)
        Glide.with(imageView).load(url).into(imageView)
        val window = PopupWindow(content, size, size, false)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.isOutsideTouchable = true
        val location = IntArray(2)
        anchor.getLocationInWindow(location)
        val x = location[0] + anchor.width / 2 - size / 2
        val y = location[1] - size
        window.showAtLocation(anchor.rootView, Gravity.NO_GRAVITY, x.coerceAtLeast(0), y.coerceAtLeast(0))
        // The long press that opened the preview ends when the finger lifts from the grid.
        (anchor.parent as? ViewGroup)?.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
                window.dismiss()
                (v as ViewGroup).setOnTouchListener(null)
            }
            false
        }
    }
}
