package com.valvavia.sly.android.common.game

import android.app.Activity
import base.BaseView
import com.valvavia.sly.android.util.ToastUtil
import com.valvavia.sly.android.view.GameRemainingTimeView

/**
 * The help a screen running a cloud game gives the player: the remaining-time badge with its
 * reminders, and the room's messages about the game.
 */
class GameHelp(private val activity: Activity) : BaseView {

    private var remainingTimeView: GameRemainingTimeView? = null

    /**
     * The server says how many seconds of play are left for gameId: the badge shows them, made on
     * first use.
     */
    fun showDurationReminder(duration: Int, gameId: Long) {
        val view = remainingTimeView
        if (view == null) {
            remainingTimeView = GameRemainingTimeView(activity, duration, gameId)
        } else {
            view.updateRemainingTime(duration)
            view.setViewVisibility(android.view.View.VISIBLE)
        }
    }

    fun hideRemainingTimeView() {
        remainingTimeView?.dismiss()
        remainingTimeView = null
    }

    /**
     * A room message about the game: shown on the badge when it is up, else as a toast.
     */
    fun handleRoomMessage(content: String) {
        val view = remainingTimeView
        if (view != null) {
            view.showMessage(content)
        } else {
            ToastUtil.show(content)
        }
    }
}
