package com.valvavia.sly.android.dialog

import android.content.Context
import android.view.View
import com.valvavia.sly.android.R
import listener.OnViewClickListener

/**
 * Asks where a picture comes from: the gallery (photo_selected) or the camera (camera_selected).
 * The popup closes on any choice; the listener hears which view was tapped.
 */
class CommonSelectedPhotoPopup(context: Context) : BaseBottomPopupView(context) {

    private var mClickFastListener: OnViewClickListener? = null

    fun setMClickFastListener(listener: OnViewClickListener) {
        mClickFastListener = listener
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_common_selected_photo
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.photo_selected).setOnClickListener(this)
        findViewById<View>(R.id.camera_selected).setOnClickListener(this)
        findViewById<View>(R.id.cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        if (v?.id == R.id.photo_selected || v?.id == R.id.camera_selected) {
            mClickFastListener?.onClick(v)
        }
    }
}
