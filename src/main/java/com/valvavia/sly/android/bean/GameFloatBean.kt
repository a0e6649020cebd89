package com.valvavia.sly.android.bean

/**
 * State of the in-app float balls: the game the account is queued for or playing, and the room it
 * is in. Game status 1 is queued (sort is the queue position), 3 waits for a connection, 4 is
 * connecting, and 5 or 11 and above is running.
 */
data class GameFloatBean(
    var ballStatus: Int = 0,
    var roomBallStatus: Int = 0,
    var onlineGame: OnlineGame? = null,
    var onlineRoom: OnlineRoom? = null
) {
    data class OnlineGame(
        var isHasGameOnline: Boolean = false,
        var gameId: Long? = null,
        var gameLogo: String? = null,
        var status: Int? = null,
        var sort: Int? = null,
        var isFast: Int? = null,
        var fastPreSort: Int? = null,
        var hook: Int? = null
    )

    data class OnlineRoom(
        var ddRid: String? = null,
        var gameType: Int? = null,
        var avatar: String? = null
    )
}
