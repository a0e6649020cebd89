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
import com.valvavia.sly.android.event.MainActDialogEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import org.greenrobot.eventbus.EventBus

/**
 * The member-expiry notice of the start-up dialogs. The server has an image under
 * XW_member_expire for a user whose membership is running out; the popup shows it (a tap opens
 * its target) and, once closed, or at once when there is none, hands over to the next start-up
 * dialog (MainActDialogEvent 3).
 */
@SuppressLint("ViewConstructor")
class MemberExpirePopup(context: Context) : BaseCenterPopupView(context), BaseView {

    private var image: SectionImageBean.SectionBean? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_member_expire
    }

    override fun onCreate() {
        super.onCreate()
        val imageView = findViewById<ImageView>(R.id.member_expire_img)
        GlideImageLoader.getInstance().loadImage(context, image?.image, imageView)
        imageView.setOnClickListener {
            image?.let {
                AppUtil.jumpToTarget(activity, it.target_type?.toIntOrNull() ?: 0, it.title, it.target_value)
            }
            dismiss()
        }
        findViewById<View>(R.id.iv_close).setOnClickListener(this)
    }

    override fun onDismiss() {
        super.onDismiss()
        EventBus.getDefault().post(MainActDialogEvent(3))
    }

    fun requestNotice() {
        HttpUtil.requestSectionImage(this, SECTION_KEY)
    }

    fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?, sectionKey: String?) {
        image = item?.data?.images?.firstOrNull()
        if (image == null) {
            EventBus.getDefault().post(MainActDialogEvent(3))
            return
        }
        XPopup.Builder(context).dismissOnTouchOutside(false).asCustom(this).show()
    }

    override fun error(e: Throwable?, requestCode: Int) {
        EventBus.getDefault().post(MainActDialogEvent(3))
    }

    companion object {
        const val SECTION_KEY = "XW_member_expire"
    }
}
