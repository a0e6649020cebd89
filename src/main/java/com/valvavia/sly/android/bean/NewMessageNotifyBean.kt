package com.valvavia.sly.android.bean

/**
 * The account's message notification switches; 1 turns a switch on. blockBanner is 1 when room
 * banners are blocked.
 */
data class NewMessageNotifyBean(
    var msgPush: Int? = null,
    var bannerRemind: Int? = null,
    var windowRemind: Int? = null,
    var chatRemind: Int? = null,
    var systemNotifyRemind: Int? = null,
    var newFansRemind: Int? = null,
    var commentMeRemind: Int? = null,
    var aitMeRemind: Int? = null,
    var receiveStarRemind: Int? = null,
    var blockBanner: Int = 0
)
