package com.valvavia.sly.android.bean

data class GameRoomBean(
    var game: Game? = null,
    var room: RoomInfoBean? = null
) {
    data class Game(
        var id: Long? = null
    )

    /**
     * password is Base64 encoded; isShow and isShowCoverImg are 1 for shown.
     */
    data class RoomInfoBean(
        var roomName: String? = null,
        var welcomeMsg: String? = null,
        var password: String? = null,
        var isShow: Int? = null,
        var isShowCoverImg: Int? = null,
        var mode: Int? = null
    )
}
