package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.widget.SwitchCompat
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * 新消息通知: one switch per kind of message. The switches start from the settings kept on the
 * device, follow the server's once they arrive, and every change is sent at once; a change the
 * server refuses is put back.
 */
class MineNewMessageNofity : BaseActivity() {

    /**
     * Set while the switches are being filled in, so that filling them sends nothing.
     */
    private var applying = false

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_new_message_notify
    }

    override fun initTitle() {
        super.initTitle()
        initTitleBar(resources.getString(R.string.settings_notify_title), true, showLine = true)
    }

    override fun initView() {
        applySettings(keptSettings())
    }

    override fun bindListener() {
        super.bindListener()
        for ((id, key) in SWITCHES) {
            findViewById<SwitchCompat>(id).setOnCheckedChangeListener { _, isChecked ->
                if (!applying) {
                    HttpUtil.updateMessageNotify(this, UPDATE_REQUEST, key, if (isChecked) 1 else 0)
                }
            }
        }
    }

    override fun initData() {
        HttpUtil.requestNewMessageNotify(this)
    }

    /**
     * The server's settings (NewMessageNotifyCallback has kept them already).
     */
    fun applyNotifySettings(item: ResponseItem<NewMessageNotifyBean>?) {
        item?.data?.let { applySettings(it) }
    }

    override fun error(e: Throwable?, requestCode: Int) {
        super.error(e, requestCode)
        if (requestCode == UPDATE_REQUEST) {
            applySettings(keptSettings())
        }
    }

    private fun keptSettings(): NewMessageNotifyBean? {
        val json = SharedPreferenceUtil.newMessageNotify
        if (TextUtils.isEmpty(json)) {
            return null
        }
        return try {
            GsonUtils.fromJson(json, NewMessageNotifyBean::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A switch is on unless its setting is 0; with no settings at all every switch is on.
     */
    private fun applySettings(bean: NewMessageNotifyBean?) {
        val values = mapOf(
            "msgPush" to bean?.msgPush,
            "windowRemind" to bean?.windowRemind,
            "chatRemind" to bean?.chatRemind,
            "systemNotifyRemind" to bean?.systemNotifyRemind,
            "newFansRemind" to bean?.newFansRemind,
            "commentMeRemind" to bean?.commentMeRemind,
            "aitMeRemind" to bean?.aitMeRemind,
            "receiveStarRemind" to bean?.receiveStarRemind
        )
        applying = true
        for ((id, key) in SWITCHES) {
            findViewById<SwitchCompat>(id).isChecked = values[key] != 0
        }
        applying = false
    }

    companion object {
        const val UPDATE_REQUEST = 0x0121

        private val SWITCHES = listOf(
            R.id.notify_msg_push to "msgPush",
            R.id.notify_window_remind to "windowRemind",
            R.id.notify_chat_remind to "chatRemind",
            R.id.notify_system_remind to "systemNotifyRemind",
            R.id.notify_fans_remind to "newFansRemind",
            R.id.notify_comment_remind to "commentMeRemind",
            R.id.notify_ait_remind to "aitMeRemind",
            R.id.notify_star_remind to "receiveStarRemind"
        )

        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MineNewMessageNofity::class.java))
        }
    }
}
