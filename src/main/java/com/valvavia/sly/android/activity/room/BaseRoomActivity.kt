package com.valvavia.sly.android.activity.room

import com.valvavia.sly.android.activity.BaseActivity

/**
 * The base of the room screens.
 */
open class BaseRoomActivity : BaseActivity() {

    /**
     * The app-wide game ball stays away while the room itself plays a cloud game, so the two do not
     * stack over each other.
     */
    open fun canShowGameBall(): Boolean {
        return getGameView()?.cloudGameView?.isPlaying() != true
    }
}
