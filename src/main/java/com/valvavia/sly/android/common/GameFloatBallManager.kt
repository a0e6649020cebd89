package com.valvavia.sly.android.common

import android.content.Intent
import android.text.TextUtils
import base.BaseView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.bean.GameFloatBean
import com.valvavia.sly.android.event.GameStatusEvent
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.service.GlobalFloatBallService
import com.valvavia.sly.android.util.AliPayUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.greenrobot.eventbus.EventBus

/**
 * Keeps the state of the in-app float balls: the game the account is queued for or playing and
 * the room it is in, as the server last told (GameFloatBean). GlobalFloatBallService draws the
 * balls from it; ballStatus and roomBallStatus 1 let it show each ball.
 */
class GameFloatBallManager private constructor() : BaseView {

    private var floatBean: GameFloatBean? = null

    /** Whether the balls may show at all (hidden after a logout until the next login). */
    private var enabled = true

    fun getGameFloatBean(): GameFloatBean? {
        return floatBean
    }

    /**
     * Whether the account has a game session: queued, connecting or playing.
     */
    fun isGameRunning(): Boolean {
        return floatBean?.onlineGame?.isHasGameOnline == true
    }

    fun isInRoom(): Boolean {
        return !TextUtils.isEmpty(floatBean?.onlineRoom?.ddRid)
    }

    /**
     * Asks the server for the current game and room state (signed-in users only).
     */
    fun refresh() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            HttpUtilV2.fetchFloatBall(this)
        }
    }

    fun refreshFloatBall() {
        refresh()
    }

    /**
     * The server's state arrived: it is kept and the balls follow it.
     */
    fun onFloatBallLoaded(item: ResponseItem<GameFloatBean>?) {
        val bean = item?.data ?: return
        if (!enabled) {
            bean.ballStatus = 0
            bean.roomBallStatus = 0
        }
        floatBean = bean
        EventBus.getDefault().post(GameStatusEvent())
        if (enabled && (isGameRunning() || isInRoom())) {
            startService()
        }
    }

    fun show() {
        enabled = true
        floatBean?.let {
            it.ballStatus = 1
            it.roomBallStatus = 1
        }
        startService()
        refresh()
    }

    /**
     * Shows the balls after a game screen closed; code says why (4099: the queue continues).
     */
    fun showFloatBall(code: Int = 0) {
        show()
        if (code == SHOW_QUEUE && isGameRunning()) {
            floatBean?.onlineGame?.gameId?.let { gameId ->
                ActivityUtils.getTopActivity()?.let { GameDetailActivity.start(it, gameId) }
            }
        }
    }

    fun hide() {
        enabled = false
        floatBean?.let {
            it.ballStatus = 0
            it.roomBallStatus = 0
        }
    }

    /**
     * Forgets the kept state and asks again, when a game screen starts another game.
     */
    fun reset() {
        floatBean = null
        refresh()
    }

    /**
     * The game ball's close: the game session ends.
     */
    fun closeGame() {
        GameManager.getInstance().exitGame()
        floatBean?.onlineGame = null
        floatBean?.ballStatus = 0
    }

    /**
     * The game ball was tapped: back into the game, or to the game's page while it waits.
     */
    fun clickGameBall() {
        val bean = floatBean ?: return
        val onlineGame = bean.onlineGame ?: return
        if (onlineGame.status == 5 || (onlineGame.status ?: 0) >= 11 || onlineGame.status == 3) {
            GameManager.getInstance().enterGame(bean)
        } else {
            val gameId = onlineGame.gameId ?: return
            ActivityUtils.getTopActivity()?.let { GameDetailActivity.start(it, gameId) }
        }
    }

    /**
     * The room ball's close: the user leaves the room.
     */
    fun closeRoom() {
        HttpUtilV2.exitRoom(this)
        floatBean?.onlineRoom = null
        floatBean?.roomBallStatus = 0
    }

    fun clickRoomBall() {
        val ddRid = floatBean?.onlineRoom?.ddRid ?: return
        AppUtil.jumpToTarget(ActivityUtils.getTopActivity(), AppUtil.TARGET_ROOM, null, ddRid)
    }

    private fun startService() {
        val app = Utils.getApp()
        if (!AliPayUtil.isServiceRunning(app, GlobalFloatBallService::class.java.simpleName)) {
            app.startService(Intent(app, GlobalFloatBallService::class.java))
        }
    }

    companion object {
        /** showFloatBall's code when a queued game's page is to be shown. */
        const val SHOW_QUEUE = 4099

        private val sInstance by lazy { GameFloatBallManager() }

        @JvmStatic
        fun getInstance(): GameFloatBallManager {
            return sInstance
        }
    }
}
