/*
 * A full-screen landscape panel slides in from the left and shows one switch that mirrors the
 * saved new-message notify setting, checked when its blockBanner is 0. onCreate syncs the switch
 * first and only then attaches the change listener, so the initial sync never fires
 * switchBlockListener. Later calls to setSwitchChecked or syncSwitchState do fire it whenever they
 * change the state.
 */
package com.valvavia.sly.android.dialog.room

import android.text.TextUtils
import android.widget.ImageView
import android.widget.Switch
import com.blankj.utilcode.util.GsonUtils
import com.lxj.xpopup.enums.PopupAnimation
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.dialog.BaseFullScreenPopupView
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.lxj.xpopup.XPopup

class RoomSpecialEffectLandscapePopup(val hostActivity: BaseRoomActivity) : BaseFullScreenPopupView(hostActivity) {

    companion object {

        const val TAG = "RoomSpecialEffectPopup"
    }

    /**
     * The listener receives no arguments, so the handler must read the new switch state itself.
     */
    var switchBlockListener: (() -> Unit)? = null

    /**
     * 同步开关状态
     */
    fun syncSwitchState() {
        //没有登陆不进行状态更新
        if (AppUtil.currentUser == null)
            return
        // With no logged-in user or an empty saved value, the switch keeps its layout default.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.newMessageNotify)) {
            val newMessageBean = GsonUtils.fromJson(SharedPreferenceUtil.newMessageNotify, NewMessageNotifyBean::class.java)
            findViewById<Switch>(R.id.switch_game_voice).isChecked = newMessageBean.blockBanner == 0
        }
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.close_img).setOnClickListener(this)
        syncSwitchState()
        findViewById<Switch>(R.id.switch_game_voice).setOnCheckedChangeListener { _, _ ->
            switchBlockListener?.invoke()
        }
    }

    fun showPopup() {
        XPopup.Builder(context)
            .popupAnimation(PopupAnimation.ScrollAlphaFromLeft)
            .autoDismiss(false)
            .showInQueue(true)
            .asCustom(this)
            .show()
    }

    fun setSwitchChecked(mode: Int) {
        // Mode 0 checks the switch, and any other value, such as 1, unchecks it.
        findViewById<Switch>(R.id.switch_game_voice).isChecked = mode == 0
    }


    override fun getImplLayoutId(): Int {
        return R.layout.popup_special_effect_h
    }

}
