package com.valvavia.sly.android.bean

/**
 * The unread notices of the message center, by kind; AppUtil.getUnreadNum adds them up.
 */
class MessageUnReadBean(
    var systemNum: Int = 0,
    var fansNum: Int = 0,
    var commentNum: Int = 0,
    var aitNum: Int = 0,
    var starNum: Int = 0
)
