package com.valvavia.sly.android.common

import base.BaseView
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.valvavia.sly.android.bean.GameFloatBean
import com.valvavia.sly.android.event.GameStatusEvent
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.Executors

/**
 * Starts, rejoins and ends the account's cloud game. The server keeps the game's state (queued,
 * waiting, running): after each answer the float ball reloads it and the screens hear of the change
 * through GameStatusEvent. Start requests carry the measured delays to the game nodes.
 */
class GameManager private constructor() : BaseView {

    companion object {
        const val REQUEST_RETURN_GAME = 259
        const val REQUEST_EXIT_GAME = 260
        const val REQUEST_GAME_NODE = 261
        private const val NODE_TIMEOUT_MS = 2000

        private val manager by lazy { GameManager() }

        @JvmStatic
        fun getInstance(): GameManager = manager
    }

    /**
     * The delay to one game node, in milliseconds, as sent with a start request.
     */
    data class NodeDelay(val nodeId: Long, val delay: Long)

    private val nodeDelays = mutableListOf<NodeDelay>()
    private val nodeProbe = Executors.newSingleThreadExecutor()

    /**
     * Starts the game, or with returnGame goes back into the game already running; reqId picks the
     * kind of start (a room start, say).
     */
    fun startGame(gameId: Long, reqId: Int = 0, returnGame: Boolean = false) {
        HttpUtilV2.startGame(this, gameId, if (returnGame) REQUEST_RETURN_GAME else reqId)
    }

    /**
     * Goes back into the game the float ball shows running.
     */
    fun enterGame(bean: GameFloatBean) {
        val gameId = bean.onlineGame?.gameId ?: return
        startGame(gameId, returnGame = true)
    }

    /**
     * Ends the game the float ball shows running or queued.
     */
    fun exitGame() {
        val gameId = GameFloatBallManager.getInstance().getGameFloatBean()?.onlineGame?.gameId ?: return
        HttpUtilV2.overGame(this, gameId, reqId = REQUEST_EXIT_GAME)
    }

    fun onGameStarted(item: ResponseItem<JsonObject>?, gameId: Long) {
        onGameStateChanged()
    }

    fun onGameOver(item: ResponseItem<JsonObject>?) {
        onGameStateChanged()
    }

    private fun onGameStateChanged() {
        GameFloatBallManager.getInstance().refreshFloatBall()
        EventBus.getDefault().post(GameStatusEvent())
    }

    fun getNodeDelays(): Collection<NodeDelay> {
        return synchronized(nodeDelays) { nodeDelays.toList() }
    }

    /**
     * Loads the game nodes; their delays are measured when they arrive.
     */
    fun refreshNodeDelays() {
        HttpUtilV2.fetchGameNode(this, REQUEST_GAME_NODE)
    }

    /**
     * Measures, off the main thread, how long a connection to each node ("id", "host", "port")
     * takes; a node that cannot be reached in time is left out.
     */
    fun onGameNodes(item: ResponseItem<JsonElement>?) {
        val nodes = item?.data?.takeIf { it.isJsonArray }?.asJsonArray ?: return
        nodeProbe.execute {
            val delays = nodes.mapNotNull { element ->
                val node = element.asJsonObject
                val host = node.get("host")?.asString ?: return@mapNotNull null
                val port = node.get("port")?.asInt ?: return@mapNotNull null
                val begin = System.currentTimeMillis()
                try {
                    Socket().use { it.connect(InetSocketAddress(host, port), NODE_TIMEOUT_MS) }
                    NodeDelay(node.get("id").asLong, System.currentTimeMillis() - begin)
                } catch (e: Exception) {
                    null
                }
            }
            synchronized(nodeDelays) {
                nodeDelays.clear()
                nodeDelays.addAll(delays)
            }
        }
    }

    override fun error(e: Throwable?, requestCode: Int) {
        if (requestCode == REQUEST_GAME_NODE) return
        // A refused start or exit says why; the float ball then shows the state the server keeps
        (e as? ApiException)?.message?.let { ToastUtil.show(it) }
        onGameStateChanged()
    }
}
