package com.valvavia.sly.android.common

import android.content.Intent
import android.text.TextUtils
import base.BaseView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.PlayGameActivity
import com.valvavia.sly.android.activity.h5.H5Activity
import com.valvavia.sly.android.bean.GameFloatBean
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Starts, resumes and ends the account's cloud game. A start goes pre-start, start (which may
 * queue), confirm connect, confirm start; then the player screen opens with the session. While
 * queued the float ball shows the place in the queue. The delays to the game nodes are measured
 * once and sent with each start, so the server can pick a near node.
 */
class GameManager private constructor() : BaseView {

    /** The delay measured to one game node, as the start request sends it. */
    class NodeDelay(val nodeId: Long, val delay: Long)

    private val nodeDelays = CopyOnWriteArrayList<NodeDelay>()
    private val executor = Executors.newSingleThreadExecutor()

    /** The game being started and the id of its session once the server gave one. */
    private var gameId = 0L
    private var sessionId = 0L

    fun initialize() {
        refreshNodeDelays()
        GameFloatBallManager.getInstance().refresh()
    }

    /**
     * Back online: the node delays are measured again and the game state is asked for.
     */
    fun onNetworkConnected() {
        nodeDelays.clear()
        refreshNodeDelays()
        GameFloatBallManager.getInstance().refresh()
    }

    fun getNodeDelays(): Collection<NodeDelay> {
        return nodeDelays
    }

    /**
     * Asks for the game nodes; their delays are measured when the list arrives.
     */
    fun refreshNodeDelays() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            HttpUtilV2.fetchGameNode(this)
        }
    }

    /**
     * The nodes ({"id", "host", "port"}): each is timed with a TCP connect, off the main thread.
     */
    fun onGameNodesLoaded(item: ResponseItem<JsonArray>?) {
        val nodes = item?.data ?: return
        executor.execute {
            val measured = ArrayList<NodeDelay>()
            for (element in nodes) {
                val node = element.takeIf { it.isJsonObject }?.asJsonObject ?: continue
                val id = node.get("id")?.asLong ?: continue
                val host = node.get("host")?.asString ?: continue
                val port = node.get("port")?.asInt ?: 80
                val start = System.currentTimeMillis()
                try {
                    Socket().use { it.connect(InetSocketAddress(host, port), NODE_TIMEOUT_MS) }
                    measured.add(NodeDelay(id, System.currentTimeMillis() - start))
                } catch (e: Exception) {
                    LogUtils.d("GameManager -> node $id unreachable: ${e.message}")
                }
            }
            nodeDelays.clear()
            nodeDelays.addAll(measured.sortedBy { it.delay })
        }
    }

    /**
     * Starts a game: mode is how it is started (the start request code: 257 with a room, 273 from
     * an archive, 32 and 276 for party rooms, 2 for a mini game). returnGame goes back into the
     * game already running.
     */
    fun startGame(gameId: Long, mode: Int = 0, returnGame: Boolean = false) {
        if (returnGame) {
            val bean = GameFloatBallManager.getInstance().getGameFloatBean()
            if (bean != null) {
                enterGame(bean)
            }
            return
        }
        if (mode == MODE_MINI_GAME) {
            this.gameId = gameId
            launchGame(gameId, mode)
            return
        }
        this.gameId = gameId
        HttpUtilV2.preStartGame(this, gameId, mode)
    }

    /**
     * The pre-start passed (the game is allowed for this account): the start itself follows.
     */
    fun onPreStartGame(item: ResponseItem<JsonObject>?, gameId: Long, mode: Int) {
        HttpUtilV2.startGame(this, gameId, mode)
    }

    /**
     * The start's answer: the session id and its status (1 queued, 3 waits for the connect
     * confirmation, 5 running).
     */
    fun onStartGame(item: ResponseItem<JsonObject>?, gameId: Long, mode: Int) {
        val data = item?.data ?: return
        this.gameId = gameId
        sessionId = data.get("id")?.takeIf { !it.isJsonNull }?.asLong ?: 0L
        when (data.get("status")?.takeIf { !it.isJsonNull }?.asInt ?: 0) {
            STATUS_QUEUED -> {
                val sort = data.get("sort")?.takeIf { !it.isJsonNull }?.asInt ?: 0
                ToastUtil.show("排队中，前面还有${sort}人")
                GameFloatBallManager.getInstance().showFloatBall()
            }
            STATUS_WAIT_CONNECT -> HttpUtilV2.confirmConnect(this, sessionId)
            STATUS_RUNNING -> openPlayer(data)
        }
        GameFloatBallManager.getInstance().refresh()
    }

    fun onConfirmConnect(item: ResponseItem<JsonObject>?) {
        HttpUtilV2.confirmStart(this, sessionId)
    }

    /**
     * The session is ready: the player opens with it.
     */
    fun onConfirmStart(item: ResponseItem<JsonObject>?) {
        openPlayer(item?.data ?: JsonObject())
        GameFloatBallManager.getInstance().refresh()
    }

    /**
     * Goes back into the session the float state holds: a running game opens its player, one
     * waiting for the connect confirmation is confirmed, a queued one keeps waiting.
     */
    fun enterGame(bean: GameFloatBean) {
        val onlineGame = bean.onlineGame ?: return
        gameId = onlineGame.gameId ?: return
        when (onlineGame.status) {
            STATUS_WAIT_CONNECT -> {
                // After a restart the session id is unknown: the start answers with the session.
                if (sessionId > 0) HttpUtilV2.confirmConnect(this, sessionId) else HttpUtilV2.startGame(this, gameId, 0)
            }
            STATUS_QUEUED -> {
                ToastUtil.show("排队中，前面还有${onlineGame.sort ?: 0}人")
            }
            else -> openPlayer(JsonObject().apply { addProperty("gameId", gameId) })
        }
    }

    /**
     * Leaves the queue or ends the running game.
     */
    fun exitGame() {
        val id = sessionId.takeIf { it > 0 } ?: gameId
        if (id > 0) {
            HttpUtilV2.overGame(this, id)
        }
    }

    /**
     * Ends the game at once, whatever it is doing (reason 1: the user logs out).
     */
    fun stopGame(reason: Int) {
        val id = sessionId.takeIf { it > 0 } ?: gameId
        LogUtils.d("GameManager -> stopGame reason:$reason")
        if (id > 0) {
            HttpUtilV2.overGame(this, id, force = 1)
        }
        sessionId = 0L
        gameId = 0L
    }

    fun onGameOver(item: ResponseItem<JsonObject>?) {
        sessionId = 0L
        GameFloatBallManager.getInstance().reset()
    }

    /**
     * Starts a mini (H5) game: the server gives its page, which opens in the H5 game screen. from
     * is where it was started (2: the float ball).
     */
    fun launchGame(gameId: Long, from: Int) {
        this.gameId = gameId
        HttpUtilV2.startMobileGame(this, gameId, from)
    }

    fun onMiniGameStarted(item: ResponseItem<JsonObject>?) {
        val url = item?.data?.get("url")?.takeIf { !it.isJsonNull }?.asString ?: return
        val activity = ActivityUtils.getTopActivity() ?: return
        H5Activity.start(activity, url, gameId)
    }

    /**
     * Opens the player with the game id ("game_id") and the session as the server gave it
     * ("session", JSON).
     */
    private fun openPlayer(session: JsonObject) {
        val activity = ActivityUtils.getTopActivity() ?: return
        activity.startActivity(
            Intent(activity, PlayGameActivity::class.java)
                .putExtra("game_id", gameId)
                .putExtra("session", session.toString())
        )
    }

    companion object {
        const val MODE_MINI_GAME = 2
        const val STATUS_QUEUED = 1
        const val STATUS_WAIT_CONNECT = 3
        const val STATUS_RUNNING = 5
        private const val NODE_TIMEOUT_MS = 2000

        private val sInstance by lazy { GameManager() }

        @JvmStatic
        fun getInstance(): GameManager {
            return sInstance
        }
    }
}
