/*
 * Supplies a room's gift animation and reward views, mic list, per-user views and game data, and
 * forwards outgoing messages; only the game view has a default.
 */
package com.valvavia.sly.android.helper

import android.view.View
import com.valvavia.sly.android.bean.GameRoomBean
import com.valvavia.sly.android.bean.room.MikeListBean
import com.valvavia.sly.android.nim.bean.IMessageBean
import com.valvavia.sly.android.view.GiftAnimPlayView
import com.valvavia.sly.android.view.game.SlyGameView
import com.zhangyf.gift.RewardLayout

/**
 * @Description: 房间View提供
 */
interface RoomViewProvider {
    /**
     * Non-null return, so every implementer must supply this view.
     */
    fun getGiftAnimView(): GiftAnimPlayView

    fun getRewardLayout(): RewardLayout

    fun getMikeList(): List<MikeListBean.MikeBean>?

    fun getUserView(userId: Long): View?

    fun getGameRoom(): GameRoomBean?

    fun sendMessage(message: IMessageBean)

    fun getGameView(): SlyGameView? = null
}
