/*
 * Holds the single recommendation switch, which works both logged in and logged out. When logged
 * out, the switch starts from SharedPreferenceUtil.isRecommendSwitchVivo and each change is saved
 * there; when logged in, its state comes from the server through applyRecommendData. Every toggle
 * sends recommend_switch as 1 or 0 through HttpUtil, and onSetRecommendResult re-fetches after a
 * successful write.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import androidx.appcompat.widget.SwitchCompat

import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.SharedPreferenceUtil

//设置-隐私设置-隐私设置
class MinePrivacySettingSubActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_setting_sub
    }

    override fun initTitle() {
        super.initTitle()

        initTitleBar(resources.getString(R.string.mine_setting_privacy_set), showBack = true)

        // Only a logged-out user gets the stored local value here; a logged-in user's state
        // arrives from the fetch instead.
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            findViewById<SwitchCompat>(R.id.setting_privacy_switch).isChecked = SharedPreferenceUtil.isRecommendSwitchVivo
        }
    }

    override fun initData() {
        fetchPrivacySettings()
    }

    override fun bindListener() {
        super.bindListener()

        //推荐开关
        findViewById<SwitchCompat>(R.id.setting_privacy_switch).setOnCheckedChangeListener { _, isChecked ->
            LogUtils.d("MinePrivacySettingSubActivity -> setting_privacy_switch CheckedChange")

            setRecommendSwitch(isChecked)
        }
    }

    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)

        // Only a login started for this screen re-runs initData, which fetches the server value
        // now that a token exists.
        if (messageEvent is LoginSuccessEvent && MinePrivacySettingSubActivity::class.java == messageEvent.activityClass) {
            LogUtils.d("MinePrivacySettingSubActivity -> onMessageEvent LoginSuccessEvent")

            initData()
        }
    }

    fun fetchPrivacySettings() {
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            return
        }
        HttpUtil.requestPrivacySwitchData(this)
    }

    fun setRecommendSwitch(checked: Boolean) {
        // The request is sent even without a token, but the local preference is written only when
        // logged out, so a toggle made while logged in does not change it.
        HttpUtil.requestSetPrivacySwitchData(this, key = "recommend_switch", value = if (checked) 1 else 0)
        //未登录时也要用它
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            SharedPreferenceUtil.isRecommendSwitchVivo = checked
        }
    }

    fun onSetRecommendResult(item: ResponseItem<JsonObject>? = null) {

        // Code 0 is the only success, and then the switch is read again from the server.
        if (item != null && item.errcode == 0) {

            LogUtils.d("requestSetPrivacySwitchData --> success")
            fetchPrivacySettings()
        }
    }

    fun applyRecommendData(item: ResponseItem<JsonObject>?) {

        if (item != null) {

            val jsonObject = item.data ?: return
            // An absent key, a null value or any value other than 1 turns the switch off; if that
            // changes its state, the listener fires and sends the new value back.
            findViewById<SwitchCompat>(R.id.setting_privacy_switch).isChecked = jsonObject.get("recommend_switch")?.takeIf { !it.isJsonNull }?.asInt == 1
        }
    }

    companion object {
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MinePrivacySettingSubActivity::class.java))
        }
    }
}
