/*
 * One party room row: room id, temporary owner id and avatar, present and total mike counts, game
 * level and status.
 */
package com.valvavia.sly.android.bean.game

class PartyRoomListBean {
    /** status 2 is a room that is live. */
    data class PartyRoomListRowBean(
        var ddRid: String? = null,
        var tempHownerId: Long = 0,
        var tempHownerAvatar: String? = null,
        var mikePresentNum: Int = 0,
        var mikeCount: Int = 0,
        var gameLevel: String? = null,
        var status: Int = 0
    )
}
