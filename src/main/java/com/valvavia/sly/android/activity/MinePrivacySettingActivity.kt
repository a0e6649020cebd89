/*
 * Shows the account privacy switches, loads their current state from the server and sends each
 * toggle back as a key with the value 1 or 0. initData hides the top section and skips the fetch
 * when SharedPreferenceUtil.token is empty, and it runs again when a LoginSuccessEvent names this
 * class. Every switch listener calls a setter that hands this activity, a key and 1 or 0 to
 * HttpUtil.requestSetPrivacySwitchData. applyPrivacySwitchData writes a fetched JSON object into
 * the switches, and onSetPrivacySwitchResult re-fetches after a successful write so the screen
 * follows the server state.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.SwitchCompat

import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.SharedPreferenceUtil

class MinePrivacySettingActivity : BaseActivity() {

    private var applyingSwitchData = false

    override fun getLayoutId(): Int {
        return R.layout.activity_privacy_setting
    }

    override fun initTitle() {
        super.initTitle()
        initTitleBar(resources.getString(R.string.mine_setting_privacy), showBack = true)
    }

    /**
     * The top layout is set from the token before the fetch, and both steps check the token, so a
     * logged-out user sees no top section and no request is made.
     */
    override fun initData() {

        updateTopLayout()
        fetchPrivacySettings()
    }

    override fun bindListener() {
        super.bindListener()

        // Opens the screen that holds the recommendation switch.
        findViewById<RelativeLayout>(R.id.setting_privacy_sub).setOnClickListener {
            MinePrivacySettingSubActivity.launch(this)
        }
        // Each listener fires on user taps and also when applyPrivacySwitchData assigns isChecked
        // a different value; the latter is ignored so fetched state is not sent back to the
        // server.
        findViewById<SwitchCompat>(R.id.setting_follows).setOnCheckedChangeListener { _, isChecked ->
            if (!applyingSwitchData) setFollowSwitch(isChecked)
        }
        findViewById<SwitchCompat>(R.id.setting_fans).setOnCheckedChangeListener { _, isChecked ->
            if (!applyingSwitchData) setFansSwitch(isChecked)
        }
        findViewById<SwitchCompat>(R.id.setting_guard).setOnCheckedChangeListener { _, isChecked ->
            if (!applyingSwitchData) setGuardListSwitch(isChecked)
        }
        findViewById<SwitchCompat>(R.id.setting_intimate).setOnCheckedChangeListener { _, isChecked ->
            if (!applyingSwitchData) setFriendSwitch(isChecked)
        }
        findViewById<SwitchCompat>(R.id.setting_jion_society_switch).setOnCheckedChangeListener { _, isChecked ->
            if (!applyingSwitchData) setJoinedSocietySwitch(isChecked)
        }
        findViewById<SwitchCompat>(R.id.setting_play_game_room_switch).setOnCheckedChangeListener { _, isChecked ->
            if (!applyingSwitchData) setPlayingRoomOrGameSwitch(isChecked)
        }
        findViewById<SwitchCompat>(R.id.setting_play_recently_switch).setOnCheckedChangeListener { _, isChecked ->
            if (!applyingSwitchData) setGameLatelySwitch(isChecked)
        }
        findViewById<SwitchCompat>(R.id.setting_review_switch).setOnCheckedChangeListener { _, isChecked ->
            if (!applyingSwitchData) setCommentShowSwitch(isChecked)
        }
        findViewById<SwitchCompat>(R.id.setting_discuss_switch).setOnCheckedChangeListener { _, isChecked ->
            if (!applyingSwitchData) setDiscussShowSwitch(isChecked)
        }
        findViewById<SwitchCompat>(R.id.setting_gift_list_switch).setOnCheckedChangeListener { _, isChecked ->
            if (!applyingSwitchData) setGiftWallSwitch(isChecked)
        }
        findViewById<SwitchCompat>(R.id.setting_medal_wall_switch).setOnCheckedChangeListener { _, isChecked ->
            if (!applyingSwitchData) setMedalWallSwitch(isChecked)
        }
    }

    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)

        // The activityClass check limits the refresh to login flows started for this screen; other
        // login events leave it untouched.
        if (messageEvent is LoginSuccessEvent && MinePrivacySettingActivity::class.java == messageEvent.activityClass) {
            LogUtils.d("MinePrivacySettingActivity -> onMessageEvent LoginSuccessEvent")

            // Re-running initData after login shows the top section and fetches the settings now
            // that a token exists.
            initData()
        }
    }

    fun fetchPrivacySettings() {
        // With no token the fetch is skipped, and the switches keep whatever state the layout
        // gives them.
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            return
        }
        HttpUtil.requestPrivacySwitchData(this)
    }

    /**
     * Every setter sends 1 for checked and 0 for unchecked, and its key must match the one
     * applyPrivacySwitchData reads for the same switch, for example follow here and for the
     * follows switch.
     */
    fun setFollowSwitch(checked: Boolean) {
        HttpUtil.requestSetPrivacySwitchData(this, key = "follow", value = if (checked) 1 else 0)
    }

    fun setFansSwitch(checked: Boolean) {
        HttpUtil.requestSetPrivacySwitchData(this, key = "fans", value = if (checked) 1 else 0)
    }

    fun setGuardListSwitch(checked: Boolean) {
        HttpUtil.requestSetPrivacySwitchData(this, key = "guard_list_switch", value = if (checked) 1 else 0)
    }

    fun setFriendSwitch(checked: Boolean) {
        HttpUtil.requestSetPrivacySwitchData(this, key = "friend", value = if (checked) 1 else 0)
    }

    fun setJoinedSocietySwitch(checked: Boolean) {
        HttpUtil.requestSetPrivacySwitchData(this, key = "joined_society_switch", value = if (checked) 1 else 0)
    }

    fun setPlayingRoomOrGameSwitch(checked: Boolean) {
        HttpUtil.requestSetPrivacySwitchData(this, key = "playing_room_or_game_switch", value = if (checked) 1 else 0)
    }

    fun setGameLatelySwitch(checked: Boolean) {
        HttpUtil.requestSetPrivacySwitchData(this, key = "game_lately_switch", value = if (checked) 1 else 0)
    }

    fun setCommentShowSwitch(checked: Boolean) {
        HttpUtil.requestSetPrivacySwitchData(this, key = "comment_show_switch", value = if (checked) 1 else 0)
    }

    fun setDiscussShowSwitch(checked: Boolean) {
        HttpUtil.requestSetPrivacySwitchData(this, key = "discuss_show_switch", value = if (checked) 1 else 0)
    }

    fun setGiftWallSwitch(checked: Boolean) {
        HttpUtil.requestSetPrivacySwitchData(this, key = "gift_wall_switch", value = if (checked) 1 else 0)
    }

    fun setMedalWallSwitch(checked: Boolean) {
        // The key is medal_wall, without the _switch suffix that most others use, and it matches
        // the read for the medal wall switch.
        HttpUtil.requestSetPrivacySwitchData(this, key = "medal_wall", value = if (checked) 1 else 0)
    }

    /**
     * Only a non-null result with code 0 triggers a re-fetch; a null item or a non-zero code
     * leaves the switch where the user put it, so the screen and the server may differ until the
     * next fetch.
     */
    fun onSetPrivacySwitchResult(item: ResponseItem<JsonObject>? = null) {

        if (item != null && item.errcode == 0) {

            LogUtils.d("requestSetPrivacySwitchData --> success")
            fetchPrivacySettings()
        }
    }

    fun applyPrivacySwitchData(item: ResponseItem<JsonObject>?) {

        if (item != null) {

            // A null data field ends the method with no switch changed.
            val jsonObject = item.data ?: return
            applyingSwitchData = true
            // Switches missing from the response default to on, except the four without a presence check
            findViewById<SwitchCompat>(R.id.setting_follows).isChecked = if (jsonObject.has("follow")) jsonObject.get("follow")?.takeIf { !it.isJsonNull }?.asInt == 1 else true
            findViewById<SwitchCompat>(R.id.setting_fans).isChecked = if (jsonObject.has("fans")) jsonObject.get("fans")?.takeIf { !it.isJsonNull }?.asInt == 1 else true
            findViewById<SwitchCompat>(R.id.setting_guard).isChecked = if (jsonObject.has("guard_list_switch")) jsonObject.get("guard_list_switch")?.takeIf { !it.isJsonNull }?.asInt == 1 else true
            findViewById<SwitchCompat>(R.id.setting_intimate).isChecked = if (jsonObject.has("friend")) jsonObject.get("friend")?.takeIf { !it.isJsonNull }?.asInt == 1 else true
            findViewById<SwitchCompat>(R.id.setting_jion_society_switch).isChecked = if (jsonObject.has("joined_society_switch")) jsonObject.get("joined_society_switch")?.takeIf { !it.isJsonNull }?.asInt == 1 else true
            findViewById<SwitchCompat>(R.id.setting_play_game_room_switch).isChecked = if (jsonObject.has("playing_room_or_game_switch")) jsonObject.get("playing_room_or_game_switch")?.takeIf { !it.isJsonNull }?.asInt == 1 else true
            // These four call get() directly, so a missing key yields null, null == 1 is false and
            // the switch goes off; for example, data {"follow":0} turns follows off, fans on and
            // recently played off. For every switch, any value other than 1, such as 2, counts as
            // off.
            findViewById<SwitchCompat>(R.id.setting_play_recently_switch).isChecked = jsonObject.get("game_lately_switch")?.takeIf { !it.isJsonNull }?.asInt == 1
            findViewById<SwitchCompat>(R.id.setting_review_switch).isChecked = jsonObject.get("comment_show_switch")?.takeIf { !it.isJsonNull }?.asInt == 1
            findViewById<SwitchCompat>(R.id.setting_discuss_switch).isChecked = jsonObject.get("discuss_show_switch")?.takeIf { !it.isJsonNull }?.asInt == 1
            findViewById<SwitchCompat>(R.id.setting_gift_list_switch).isChecked = jsonObject.get("gift_wall_switch")?.takeIf { !it.isJsonNull }?.asInt == 1
            findViewById<SwitchCompat>(R.id.setting_medal_wall_switch).isChecked = if (jsonObject.has("medal_wall")) jsonObject.get("medal_wall")?.takeIf { !it.isJsonNull }?.asInt == 1 else true
            applyingSwitchData = false
        }
    }

    /**
     * The top section is shown only with a non-empty token; this runs from initData, so it is also
     * re-evaluated after a matching login event.
     */
    fun updateTopLayout() {
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            findViewById<LinearLayout>(R.id.ll_top).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_top).visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Starts the screen with no extras; the screen reads its state from the stored token and
         * the server.
         */
        fun launch(activity: Activity) {
            activity.startActivity(Intent(activity, MinePrivacySettingActivity::class.java))
        }
    }
}
