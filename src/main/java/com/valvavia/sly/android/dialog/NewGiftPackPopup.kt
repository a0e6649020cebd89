package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.GlideImageLoader
import listener.OnViewClickListener

/**
 * The home screen's gift pack for new users: the pack's image (gift_pack_img) and a close button.
 * Taps go to the click listener, then the popup closes.
 */
@SuppressLint("ViewConstructor")
class NewGiftPackPopup(context: Context, private val image: String?) : BaseCenterPopupView(context) {

    private var mOnClickListener: OnViewClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_new_gift_pack
    }

    override fun onCreate() {
        super.onCreate()
        val packImg = findViewById<ImageView>(R.id.gift_pack_img)
        GlideImageLoader.getInstance().loadImage(context, image, packImg)
        packImg.setOnClickListener(this)
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
    }

    fun setMOnClickListener(listener: OnViewClickListener?) {
        mOnClickListener = listener
    }

    override fun onClick(v: View?) {
        mOnClickListener?.onClick(v)
        super.onClick(v)
    }

    fun showPopup() {
        XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(this).show()
    }
}
