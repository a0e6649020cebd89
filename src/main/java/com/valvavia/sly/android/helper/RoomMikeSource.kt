/*
 * Answers room mic-seat, speaking, mute and game-state queries; every method defaults to null or
 * false, so implementers override only what they track.
 */
package com.valvavia.sly.android.helper

import com.valvavia.sly.android.bean.GameRoomBean
import com.valvavia.sly.android.bean.room.MikeListBean

/**
 * @Description: 麦序数据提供
 */
interface RoomMikeSource {
    fun getMikeBean(userId: Long): MikeListBean.MikeBean? = null

    fun isSpeaking(userId: Long): Boolean = false

    fun isMuted(userId: Long?): Boolean = false

    fun isOnMike(userId: Long?): Boolean = false

    fun isGameRunning(): Boolean = false

    fun getGameRoom(): GameRoomBean? = null
}
