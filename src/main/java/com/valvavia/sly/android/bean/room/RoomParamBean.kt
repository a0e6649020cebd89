package com.valvavia.sly.android.bean.room

/**
 * The settings a new room starts from. password is Base64 encoded; isShow and isShowCoverImg are 1
 * for shown. msg and remark explain a refusal.
 */
data class RoomParamBean(
    var roomName: String? = null,
    var password: String? = null,
    var type: Int? = null,
    var mode: Int? = null,
    var roomModes: List<RoomModeBean>? = null,
    private var isShow: Int? = null,
    private var isShowCoverImg: Int? = null,
    var msg: String? = null,
    var remark: String? = null
) {
    fun isShow(): Int? = isShow

    fun isShowCoverImg(): Int? = isShowCoverImg

    data class RoomModeBean(
        var mode: Int? = null,
        var desc: String? = null
    )
}
