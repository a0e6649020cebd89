package com.valvavia.sly.android.common.game

import android.app.Activity
import android.view.View
import base.BaseView
import com.google.gson.JsonParser
import com.valvavia.sly.android.bean.society.RowX
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ToastUtil
import com.valvavia.sly.android.view.GameRemainingTimeView
import com.valvavia.sly.android.view.TotalDurationRemindView

/**
 * The in-game notices of a game or room screen: the remaining play time badge, the total hook
 * time banner and the room's messages, drawn over the activity.
 */
class GameHelp(private val activity: Activity) : BaseView {

    private var remainingTimeView: GameRemainingTimeView? = null
    private var durationRemindView: TotalDurationRemindView? = null

    /**
     * Shows (or updates) the badge with the seconds of play time left for this game.
     */
    fun showDurationReminder(duration: Int, gameId: Long) {
        if (activity.isFinishing) {
            return
        }
        val view = remainingTimeView
        if (view == null) {
            remainingTimeView = GameRemainingTimeView(activity, duration, gameId)
        } else {
            view.setViewVisibility(View.VISIBLE)
            view.updateRemainingTime(duration)
        }
    }

    fun hideRemainingTimeView() {
        remainingTimeView?.dismiss()
        remainingTimeView = null
    }

    /**
     * A message the room sends to the game screen: {"totalMinutes": n} updates the total hook time
     * banner, {"msg": text} shows on the time badge (or as a toast without one).
     */
    fun handleRoomMessage(content: String) {
        val message = try {
            JsonParser.parseString(content).asJsonObject
        } catch (e: Exception) {
            null
        }
        val totalMinutes = message?.get("totalMinutes")?.takeIf { !it.isJsonNull }?.asInt
        if (totalMinutes != null) {
            val view = durationRemindView
            if (view == null) {
                durationRemindView = TotalDurationRemindView(activity, totalMinutes)
            } else {
                view.updateTime(totalMinutes)
            }
            return
        }
        val text = message?.get("msg")?.takeIf { !it.isJsonNull }?.asString ?: content
        val badge = remainingTimeView
        if (badge != null) {
            badge.showMessage(text)
        } else {
            ToastUtil.show(text)
        }
    }

    /**
     * The save archive the game was started with came back from the server.
     */
    fun onRowLoaded(item: ResponseItem<RowX>?) {
        if (item?.data != null) {
            ToastUtil.show("存档已同步")
        }
    }

    /**
     * Removes everything this help put over the screen, when the screen goes.
     */
    fun release() {
        hideRemainingTimeView()
        durationRemindView?.removeRemindView()
        durationRemindView = null
    }
}
