/*
 * Keeps two room-effect switches in step with where each setting lives. syncSwitchState reads the
 * stored notification JSON and the sound preference into the switches. A user change on the banner
 * switch goes to the server under UPDATE_BANNER_REQUEST, and error resets the switch from storage
 * if that request fails. The sound switch writes its preference at once.
 */
package com.valvavia.sly.android.activity.room

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * 房间特效: whether rooms show gift banners (an account setting, kept on the server as
 * blockBanner, so only for a signed-in user) and whether games play their sound (kept on the
 * device).
 */
class RoomSpecialEffectSettingActivity : BaseActivity() {

    /**
     * True only while syncSwitchState sets the switches, so the banner listener can tell its own
     * updates from the user's.
     */
    private var applying = false

    override fun getLayoutId(): Int {
        return R.layout.activity_room_special_effect_setting
    }

    override fun initTitle() {
        super.initTitle()
        initTitleBar(resources.getString(R.string.settings_room_effect_title), true, showLine = true)
    }

    override fun initView() {
        // A signed-out user never sees the banner row.
        findViewById<View>(R.id.room_effect_banner_layout).visibility =
            if (AppUtil.currentUser == null) View.GONE else View.VISIBLE
        syncSwitchState()
    }

    override fun bindListener() {
        super.bindListener()
        // Example: turning the switch on sends blockBanner 0, and turning it off sends 1.
        findViewById<SwitchCompat>(R.id.room_effect_banner_switch).setOnCheckedChangeListener { _, isChecked ->
            if (!applying) {
                // The switch shows banners, the server keeps whether they are blocked.
                HttpUtil.updateMessageNotify(this, UPDATE_BANNER_REQUEST, BLOCK_BANNER_KEY, if (isChecked) 0 else 1)
            }
        }
        findViewById<SwitchCompat>(R.id.room_effect_sound_switch).setOnCheckedChangeListener { _, isChecked ->
            SharedPreferenceUtil.isGameSoundOpen = isChecked
        }
    }

    /**
     * A refused change puts the banner switch back to the kept setting.
     */
    override fun error(e: Throwable?, requestCode: Int) {
        super.error(e, requestCode)
        if (requestCode == UPDATE_BANNER_REQUEST) {
            syncSwitchState()
        }
    }

    private fun syncSwitchState() {
        // Setting isChecked fires the change listeners when the state changes, so without this
        // flag a resync would send the banner setting back to the server. The sound listener has
        // no such guard and just writes back the value it read.
        applying = true
        // With no stored JSON, or JSON that fails to parse, blockBanner stays 0 and the switch
        // shows banners on; a stored 1 turns it off.
        var blockBanner = 0
        if (!TextUtils.isEmpty(SharedPreferenceUtil.newMessageNotify)) {
            try {
                blockBanner = GsonUtils.fromJson(SharedPreferenceUtil.newMessageNotify, NewMessageNotifyBean::class.java).blockBanner
            } catch (e: Exception) {
            }
        }
        findViewById<SwitchCompat>(R.id.room_effect_banner_switch).isChecked = blockBanner == 0
        findViewById<SwitchCompat>(R.id.room_effect_sound_switch).isChecked = SharedPreferenceUtil.isGameSoundOpen
        applying = false
    }

    companion object {
        const val UPDATE_BANNER_REQUEST = 0x0122
        const val BLOCK_BANNER_KEY = "blockBanner"

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, RoomSpecialEffectSettingActivity::class.java))
        }
    }
}
