package com.valvavia.sly.android.activity.game

import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.common.game.GameHelp

/**
 * The base of the cloud-game screens.
 */
open class BaseGameActivity : BaseActivity() {

    /**
     * A screen running a game returns its help overlay (time reminders, remaining time).
     */
    open fun getGameHelp(): GameHelp? {
        return null
    }
}
