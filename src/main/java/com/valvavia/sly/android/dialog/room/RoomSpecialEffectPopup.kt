/*
 * A bottom panel opens without animation, can be dragged down to dismiss, and holds a switch that
 * is checked when the saved new-message notify setting has blockBanner equal to 0. Callers set the
 * switch from outside through setSwitchChecked and react to changes through switchBlockListener.
 */
package com.valvavia.sly.android.dialog.room

import android.text.TextUtils
import android.widget.Switch
import com.blankj.utilcode.util.GsonUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.dialog.BaseBottomPopupView
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.lxj.xpopup.XPopup

/**
 * 房间特效
 * */
class RoomSpecialEffectPopup(val hostActivity: BaseRoomActivity) : BaseBottomPopupView(hostActivity) {


    companion object {

        const val TAG = "RoomSpecialEffectPopup"
    }

    var switchBlockListener: (() -> Unit)? = null

    /**
     * 同步开关状态
     */
    fun syncSwitchState() {
        //没有登陆不进行状态更新
        if (AppUtil.currentUser == null)
            return
        // Logged-out users and an empty saved value leave the switch as the layout sets it.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.newMessageNotify)) {
            val newMessageBean = GsonUtils.fromJson(SharedPreferenceUtil.newMessageNotify, NewMessageNotifyBean::class.java)
            findViewById<Switch>(R.id.switch_game_voice).isChecked = newMessageBean.blockBanner == 0
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Syncing before the listener is attached keeps the initial state from invoking
        // switchBlockListener.
        syncSwitchState()
        findViewById<Switch>(R.id.switch_game_voice).setOnCheckedChangeListener { _, _ ->
            switchBlockListener?.invoke()
        }
    }

    fun showPopup() {
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.NoAnimation)
            .dragToCenter(false)
            .dragToDismiss(true)
            .hasStatusBar(true)
            .asCustom(this)
            .show()
    }

    /**
     * Any call that changes the state also invokes switchBlockListener, because the listener
     * cannot tell user taps from programmatic changes. For example, mode 0 checks the switch and
     * mode 1 unchecks it.
     */
    fun setSwitchChecked(mode: Int) {
        findViewById<Switch>(R.id.switch_game_voice).isChecked = mode == 0
    }


    override fun getImplLayoutId(): Int {
        return R.layout.popup_special_effect
    }

}
