package com.valvavia.sly.android.bean.nimmessage

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum

/** A message shown in the in-app floating notice. */
data class FloatShowMessage(
    var f_time: Long = 0,
    var f_sessionId: String? = null,
    var f_sessionType: SessionTypeEnum? = null,
    var f_content: String? = null,
    var f_fromAccount: String? = null,
    var f_remoteExtension: Map<String, Any>? = null
)
