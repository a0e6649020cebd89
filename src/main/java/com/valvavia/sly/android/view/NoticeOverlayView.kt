package com.valvavia.sly.android.view

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.GlideImageLoader
import listener.OnMyClickListener

/**
 * A floating ad over the activity's content, at its bottom end: the image of args' ad_url, raised
 * bottomMargin pixels above the bottom, with a close button when show_close is true. It puts itself
 * on the screen when made; taps on the image (ad_img) and the close button (ad_close) go to the
 * click listener.
 */
@SuppressLint("ViewConstructor")
class NoticeOverlayView(activity: Activity, args: Bundle) : FrameLayout(activity) {

    private var onMyClickListener: OnMyClickListener? = null

    init {
        LayoutInflater.from(activity).inflate(R.layout.view_notice_overlay, this, true)
        val adImg = findViewById<ImageView>(R.id.ad_img)
        val adClose = findViewById<ImageView>(R.id.ad_close)
        GlideImageLoader.getInstance().loadImage(activity, args.getString("ad_url"), adImg)
        adClose.visibility = if (args.getBoolean("show_close", false)) View.VISIBLE else View.GONE
        adImg.setOnClickListener { onMyClickListener?.onClick(it) }
        adClose.setOnClickListener { onMyClickListener?.onClick(it) }
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.END
        )
        params.bottomMargin = args.getInt("bottomMargin", 0)
        activity.findViewById<FrameLayout>(android.R.id.content)?.addView(this, params)
    }

    fun setOnMyClickListener(listener: OnMyClickListener?) {
        onMyClickListener = listener
    }

    /** Hides the ad; it stays in place and can come back. */
    fun hide() {
        visibility = View.GONE
    }

    /** Takes the ad off the screen for good. */
    fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
