package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SignInfoBean
import com.valvavia.sly.android.common.GlideImageLoader
import listener.OnMyClickListener

/**
 * The daily sign-in popup: the rewards of the sign-in days in a row (claimed ones dimmed) and the
 * sign button (sign_img). Taps go to the click listener, then the popup closes; once shown it is
 * not shown again until the app starts anew.
 */
@SuppressLint("ViewConstructor")
class SignInPopup(context: Context, private val signInfo: SignInfoBean?) : BaseCenterPopupView(context) {

    private var onMyClickListener: OnMyClickListener? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_sign_in
    }

    override fun onCreate() {
        super.onCreate()
        val itemsLl = findViewById<LinearLayout>(R.id.sign_items_ll)
        signInfo?.sign_items?.forEach { item ->
            val itemView = LayoutInflater.from(context).inflate(R.layout.item_sign_in_day, itemsLl, false)
            GlideImageLoader.getInstance().loadImage(context, item.image, itemView.findViewById<ImageView>(R.id.sign_day_img))
            itemView.findViewById<TextView>(R.id.sign_day_title).text = item.title
            // Claimed rewards (status 2) are dimmed.
            itemView.alpha = if (item.status == 2) 0.4f else 1f
            itemsLl.addView(itemView)
        }
        findViewById<View>(R.id.sign_img).setOnClickListener(this)
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
    }

    fun setOnMyClickListener(listener: OnMyClickListener?) {
        onMyClickListener = listener
    }

    override fun onClick(v: View?) {
        onMyClickListener?.onClick(v)
        super.onClick(v)
    }

    fun showPopup() {
        CacheMemoryStaticUtils.put("is_show_sign_popup", false)
        XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(this).show()
    }
}
