/*
 * A full-screen popup slides in from the left and hosts a RoomSettingFragment created for the
 * given room id, with the edit callback forwarded to that fragment. The close icon or a touch
 * outside dismisses it.
 */
package com.valvavia.sly.android.dialog.room

import android.content.Context
import android.view.View
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.FullScreenPopupView
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.bean.GameRoomBean
import com.valvavia.sly.android.fragment.RoomSettingFragment
import com.valvavia.sly.android.R
import com.lxj.xpopup.XPopup

/**
 * 房间设置
 * */
class RoomSettingPopup(
    context: Context,
    private val roomId: String?,
    private val onEditSuccess: ((GameRoomBean.RoomInfoBean?) -> Unit)?
) :
    FullScreenPopupView(context) {


    /**
     * 显示弹窗
     * */
    fun showPopup(): RoomSettingPopup {
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScrollAlphaFromLeft)
            .dismissOnTouchOutside(true)
            .autoDismiss(false)
            .showInQueue(true)
            .asCustom(this)
            .show()
        return this
    }

    override fun getImplLayoutId(): Int {
        return com.valvavia.sly.android.R.layout.popup_room_setting
    }

    override fun onCreate() {
        super.onCreate()
        //关闭
        findViewById<View>(R.id.close_img)
            ?.setOnClickListener {
                dismiss()
            }
        //替换fragment
        val transaction = (activity as SlyActivity)
            .supportFragmentManager.beginTransaction()
        //创建fragment
        val roomSettingFragment = RoomSettingFragment.newInstance(roomId)
        //编辑房间信息监听
        roomSettingFragment.roomInfoCallback = onEditSuccess
        // The fragment fills a container inside this popup's layout. The cast above requires the
        // host activity to be a SlyActivity.
        transaction.replace(com.valvavia.sly.android.R.id.fragment_container_rs, roomSettingFragment)
        // commitAllowingStateLoss commits even after the activity has saved its state, so the
        // change may be dropped if that state is restored.
        transaction.commitAllowingStateLoss()
    }
}
