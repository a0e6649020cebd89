package com.valvavia.sly.android.activity.room

import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.game.GameHelp
import com.valvavia.sly.android.http.ResponseItem

/**
 * The base of the room screens (party, relay, race, PK). Room requests report back through the
 * hooks below.
 */
open class BaseRoomActivity : BaseActivity() {

    open fun onRoomResponse(response: ResponseItem<JsonObject>?) {
    }

    open fun onGameDetailLoaded(item: ResponseItem<GameDetailBean>?) {
    }

    open fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?) {
    }

    /**
     * True while the room's gift panel is open; overlays then sit higher.
     */
    open fun isGiftShowing(): Boolean {
        return false
    }

    /**
     * The game float ball stays away while the room's own game is playing.
     */
    open fun canShowGameBall(): Boolean {
        return getGameView()?.cloudGameView?.isPlaying() != true
    }

    /**
     * Tells who joined the game running in the room.
     */
    open fun showNickname(nickname: String) {
        showToast(nickname)
    }

    /**
     * A room running a game returns its help overlay (time reminders, remaining time, room
     * messages).
     */
    open fun getGameHelp(): GameHelp? {
        return null
    }

    fun getRoomGameHelp(): GameHelp? {
        return getGameHelp()
    }
}
