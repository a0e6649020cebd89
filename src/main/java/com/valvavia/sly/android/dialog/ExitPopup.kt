package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import base.BaseView
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ResponseItem
import listener.OnViewClickListener

/**
 * Asked when the user leaves the home screen with Back while an activity is running: the
 * activity's image (anim_view) and the choice to stay (btn_ok) or to leave (btn_cancel). Every tap
 * goes to the click listener and closes the popup.
 */
@SuppressLint("ViewConstructor")
class ExitPopup(context: Context) : BaseCenterPopupView(context), BaseView {

    private var mClickFastListener: OnViewClickListener? = null
    private var image: SectionImageBean.SectionBean? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_exit
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.anim_view).setOnClickListener(this)
        findViewById<View>(R.id.btn_ok).setOnClickListener(this)
        findViewById<View>(R.id.btn_cancel).setOnClickListener(this)
        showImage()
    }

    /**
     * Takes the exit section's first image; true when there is one, so the popup has something
     * to show.
     */
    fun bindData(section: SectionImageBean?): Boolean {
        image = section?.images?.firstOrNull()
        if (isShow) showImage()
        return image != null
    }

    fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?, type: Int) {
        bindData(item?.data)
    }

    fun setMClickFastListener(listener: OnViewClickListener?) {
        mClickFastListener = listener
    }

    override fun onClick(v: View?) {
        mClickFastListener?.onClick(v)
        super.onClick(v)
    }

    fun showPopup() {
        XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(this).show()
    }

    private fun showImage() {
        val imageView = findViewById<ImageView>(R.id.anim_view) ?: return
        GlideImageLoader.getInstance().loadImage(context, image?.image, imageView)
    }
}
