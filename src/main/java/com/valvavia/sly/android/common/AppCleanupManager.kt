package com.valvavia.sly.android.common

import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/**
 * What the home screen leaves behind when it closes: the state kept in memory for it (IM login,
 * parked messages, shield list, router link) goes, and no IM session stays marked as being read.
 */
object AppCleanupManager {

    private val MEMORY_KEYS = arrayOf(
        "nim_login_account",
        "bd_message",
        "CATCH_SYSTEM_SHIELD_LIST",
        "CATCH_NIM_OFFLINE_MESSAGE_BODY",
        "router_activity_uri",
        "request_coupon_notice_later"
    )

    fun release() {
        MEMORY_KEYS.forEach { CacheMemoryStaticUtils.remove(it) }
        NIMClient.getService(MsgService::class.java)
            .setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
    }
}
