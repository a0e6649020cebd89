/*
 * Tracks running H5 games in a map keyed by game id and keeps a floating ball on the top activity
 * in step with that map, showing the icon of a game that is not in the foreground. Status updates,
 * foreground changes and removals all lead to refreshFloatBall. That method starts a one-second
 * Timer the first time it is needed and also runs the refresh task at once. The ball is built
 * later on the activity's main handler, and building it triggers another refresh. Release clears
 * the map, stops the timer and removes the ball.
 */
package com.valvavia.sly.android.view

import android.text.TextUtils
import android.util.Log
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.activity.h5.H5Activity
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.view.widget.FloatBallView
import listener.OnMyClickListener
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask

/**
 * h5游戏悬浮球
 */
class H5GameFloatManager {

    companion object {
        private const val TAG = "H5GameFloatManager"
        val instance = H5GameFloatManager()
    }

    @Volatile
    private var gameStatusMap: MutableMap<Long?, GameFloatStatus?> = mutableMapOf()
    private var timer: Timer? = null
    /**
     * A fresh task is made with each new Timer, because java.util.Timer rejects a TimerTask that
     * was already scheduled or cancelled.
     */
    private var refreshTask = FloatRefreshTask()
    private var floatBall: FloatBallView? = null
    @Volatile
    private var floatBallPending = false

    @Synchronized
    fun syncGameStatus(rsp: GameFloatStatus? = null) {
        Log.i(TAG, "syncGameStatus $rsp")
        var change = false
        val item = gameStatusMap[rsp?.gameId]
        if (rsp == null || rsp != item) {
            change = true
        }
        rsp?.gameId?.let {
            gameStatusMap[it] = rsp
        }
        if (change) {
            refreshFloatBall()
        }
    }

    @Synchronized
    fun updateGameForeground(gameId: Long?, foreground: Boolean) {
        Log.i(TAG, "syncGameStatus $gameId, $foreground")
        var change = false
        if (gameId != null) {
            val item = gameStatusMap[gameId]
            if (item != null) {
                change = item.foreground != foreground
                item.foreground = foreground
            } else if (foreground) {
                val newItem = GameFloatStatus().also {
                    it.gameId = gameId
                    it.foreground = foreground
                }
                gameStatusMap[gameId] = newItem
                change = true
            }
        }
        if (change) {
            refreshFloatBall()
        }
    }

    @Synchronized
    fun removeGame(gameId: Long?) {
        Log.i(TAG, "removeGame $gameId")
        var rsp = gameId?.let {
            gameStatusMap.remove(gameId)
        }
        if (rsp != null) {
            refreshFloatBall()
        }
    }

    @Synchronized
    fun refreshFloatBall() {
        val disable = isDisabled()
        Log.i(TAG, "updateH5GameFloatBall disable=$disable")
        if (disable) {
            getFloatBall()?.hide()
            return
        }
        if (gameStatusMap.isEmpty()) {
            release()
            return
        }
        if (timer == null) {
            val newTimer = Timer()
            refreshTask = FloatRefreshTask()
            newTimer.scheduleAtFixedRate(refreshTask, 0, 1000)
            timer = newTimer
        }
        // This call runs on the caller's thread, while the timer runs the same task on its own
        // thread every 1000 ms.
        refreshTask.run()
    }

    inner class FloatRefreshTask : TimerTask() {
        /**
         * Locks on the manager so the timer thread never iterates the map while another thread
         * changes it.
         */
        override fun run(): Unit = synchronized(this@H5GameFloatManager) {
            val disable = isDisabled()
            var isForeground = false
            if (!disable) {
                // Picks the first entry with a positive id whose foreground flag is not true. With
                // {1: foreground, 2: background}, game 2's icon is shown. If every game is in the
                // foreground, the ball is hidden.
                for ((key, value) in gameStatusMap) {
                    if ((key ?: 0L) > 0 && value?.foreground != true) {
                        getFloatBall()?.setGameIcon(value?.gameIcon)
                        isForeground = true
                        break
                    }
                }
            }

            if (isForeground) {
                getFloatBall()?.showForeground()
                getFloatBall()?.showPaused()
            } else {
                getFloatBall()?.hide()
            }
            // This holds exactly when the map is empty, since a non-empty map is disabled only by
            // an H5 or room screen on top.
            if (disable && gameStatusMap.isEmpty()) {
                release()
            }
        }
    }

    /**
     * While disabled, the current ball is returned as it is. With no ball, or with a ball bound to
     * an activity other than the top one, the old ball is removed and a new one is requested. That
     * path returns null, so callers skip this round and the refresh that follows ball creation
     * does the work.
     */
    private fun getFloatBall(): FloatBallView? {
        if (isDisabled()) return floatBall
        return if (floatBall == null && !isDisabled()) {
            createFloatBall()
        } else {
            val activity = ActivityUtils.getTopActivity()
            if (activity != floatBall?.getActivityRef()?.get()) {
                floatBall?.remove()
                createFloatBall()
            } else {
                floatBall
            }
        }
    }

    private fun isDisabled(): Boolean {
        // A top activity that is not a SlyActivity casts to null and leaves the ball enabled.
        var disable = gameStatusMap.isEmpty()
        if (!disable) {
            val activity = ActivityUtils.getTopActivity() as? SlyActivity
            disable = activity is H5Activity || activity is BaseRoomActivity
        }
        return disable
    }

    /**
     * Always returns null. The ball is built in a task posted to the front of the top activity's
     * main handler queue, stored in floatBall and followed by a refresh. With no SlyActivity on
     * top, or a failed post, the pending flag is cleared at once so a later call can try again.
     */
    fun createFloatBall(): FloatBallView? {
        Log.i(TAG, "getH5GameFloatBall")
        if (floatBallPending) return null
        val activity = ActivityUtils.getTopActivity() as? SlyActivity
        floatBallPending = true
        if (activity?.mainHandler?.postAtFrontOfQueue {
            floatBallPending = false
            val ballView = FloatBallView(WeakReference(activity))
            ballView.setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(view: View?) {
                    // Tapping the icon brings back an H5Activity that is in the stack, otherwise
                    // it launches the first tracked game. The close button finishes H5Activity and
                    // releases the manager.
                    when (view?.id) {
                        R.id.civ_game -> {
                            val act = ballView.getActivityRef()?.get()
                            if (act != null) {
                                if (ActivityUtils.isActivityExistsInStack(H5Activity::class.java)) {
                                    H5Activity.start(act, null)
                                } else {
                                    val gameId = gameStatusMap.keys.firstOrNull()
                                    gameId?.let { GameManager.getInstance().launchGame(it, 2) }
                                }
                            }
                        }
                        R.id.iv_game_close -> {
                            ActivityUtils.finishActivity(H5Activity::class.java)
                            release()
                        }
                    }
                }
            })
            floatBall = ballView
            refreshFloatBall()
        } != true) floatBallPending = false
        return null
    }

    fun hasPausedGame(gameId: Long? = null): Boolean {
        // Without an id, this is true when the map is non-empty and no entry is in the foreground.
        // With an id, it is true when an entry with that id has foreground false.
        var hasPausedGame: Boolean
        if (gameId == null) {
            hasPausedGame = gameStatusMap.keys.size > 0
            gameStatusMap.values.forEach {
                if (it?.foreground == true) {
                    hasPausedGame = false
                }
            }
        } else {
            hasPausedGame = false
            gameStatusMap.values.forEach {
                if (it?.foreground == false && it.gameId == gameId) {
                    hasPausedGame = true
                }
            }
        }
        return hasPausedGame
    }

    fun hasForegroundGame(gameId: Long? = null): Boolean {
        if (gameId == null) {
            gameStatusMap.values.forEach {
                if (it?.foreground == true) {
                    return true
                }
            }
        } else {
            gameStatusMap.values.forEach {
                if (it?.foreground == true && it.gameId == gameId) {
                    return true
                }
            }
        }
        return false
    }

    fun hasAnyGame(gameId: Long? = null): Boolean {
        return hasForegroundGame(gameId) || hasPausedGame(gameId)
    }

    fun release() {
        Log.i(TAG, "release")
        // The map is cleared first, so getFloatBall sees a disabled state and hands back the
        // existing ball instead of requesting a new one.
        gameStatusMap.clear()
        timer?.cancel()
        timer = null
        getFloatBall()?.remove()
        floatBall = null
    }

    /**
     * Equality and hashing use gameId, foreground and gameIcon together. TextUtils.equals counts
     * two null icons as equal, which lets syncGameStatus skip refreshes that would change nothing.
     */
    class GameFloatStatus {
        var gameId: Long? = 0
        var foreground: Boolean = false
        var gameIcon: String? = null

        override fun hashCode(): Int {
            var result = gameId.hashCode()
            result = 31 * result + foreground.hashCode()
            result = 31 * result + (gameIcon?.hashCode() ?: 0)
            return result
        }

        override fun equals(other: Any?): Boolean {
            val other = other as? GameFloatStatus
            return other?.gameId == gameId && other?.foreground == foreground && TextUtils.equals(
                other?.gameIcon,
                gameIcon
            )
        }

        override fun toString(): String {
            return "{gameId:$gameId, isForeground:$foreground, gameIcon:$gameIcon}"
        }
    }
}
