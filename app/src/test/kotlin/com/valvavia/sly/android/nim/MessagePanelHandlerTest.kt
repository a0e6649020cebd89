/*
 * Runs a message panel handler against the IM SDK's local message store, using a minimal adapter
 * and a connector that the test implements itself. The handler reads the session id, session type,
 * adapter and recycler view through the connector. It hands loaded history and new messages back
 * through the connector's two callbacks, which the test turns into adapter rows. Messages saved
 * before attach with the flag false serve as history, and ones saved after attach with the flag
 * true arrive as live messages. The main looper is idled before the adapter is read, and each test
 * signs in first and clears the session's history afterwards.
 */
package com.valvavia.sly.android.nim

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.UpFetchModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.nim.bean.IMessageBean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** S5: a message panel shows its session's history, newest page first, then messages as they come. */
@RunWith(RobolectricTestRunner::class)
class MessagePanelHandlerTest {

    /**
     * Wraps an SDK message so it fits the adapter's bean type. Both convert and contents() cast
     * back to Item, so every row must be one.
     */
    private class Item(val message: IMMessage) : IMessageBean

    /**
     * Implementing UpFetchModule gives the adapter the upFetchModule whose flags are checked after
     * the first page loads.
     */
    private class Adapter : BaseQuickAdapter<IMessageBean, BaseViewHolder>(android.R.layout.simple_list_item_1), UpFetchModule {
        override fun convert(holder: BaseViewHolder, item: IMessageBean) {
            holder.getView<TextView>(android.R.id.text1).text = (item as Item).message.content
        }
    }

    private val adapter = Adapter()
    private val recyclerView = RecyclerView(RuntimeEnvironment.getApplication())
    /**
     * This is lateinit because the connector's callback refers to the handler, while the handler
     * can only be built from the connector.
     */
    private lateinit var handler: MessagePanelHandler

    private val connector = object : MessagePanelConnector {
        override fun getSessionId() = SESSION
        override fun getSessionType() = SessionTypeEnum.P2P
        override fun getMessageAdapter(): BaseQuickAdapter<IMessageBean, BaseViewHolder> = adapter
        override fun getRecyclerView() = recyclerView

        // History is inserted at index 0, so an older page lands above the rows already shown.
        override fun onLoadHistory(messages: List<IMMessage>, incoming: Boolean) {
            adapter.addData(0, messages.map { Item(it) })
        }

        override fun onMessageReceived(message: IMMessage) {
            // Live messages go through the handler rather than straight into the adapter; the test
            // expects them to end up at the end of the list.
            handler.addMessage(Item(message))
        }
    }

    @Before
    fun signIn() {
        NIMClient.getService(AuthService::class.java).login(LoginInfo("sly1000", "im-token"))
    }

    @After
    fun signOut() {
        NIMClient.getService(MsgService::class.java).clearChattingHistory(SESSION, SessionTypeEnum.P2P)
        NIMClient.getService(AuthService::class.java).logout()
    }

    private fun contents() = adapter.data.map { (it as Item).message.content }

    private fun store(text: String): IMMessage {
        val message = MessageBuilder.createTextMessage(SESSION, SessionTypeEnum.P2P, text)
        // Setting the sender to the peer makes the message count as received in this P2P chat.
        message.fromAccount = SESSION
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, false)
        return message
    }

    @Test
    fun showsHistoryPagesThenLiveMessages() {
        (1..15).forEach { store("旧$it") }
        handler = MessagePanelHandler(connector)
        handler.attach()
        // Runs what attach queued on the main looper. With 15 stored messages and pages of 10, the
        // first page holds the 6th to the 15th.
        shadowOf(Looper.getMainLooper()).idle()
        // A page is 10 messages: the latest ten first.
        assertEquals((6..15).map { "旧$it" }, contents())

        // A full page: pulling past the top may bring older ones.
        assertEquals(true, adapter.upFetchModule.isUpFetchEnable)
        assertEquals(false, adapter.upFetchModule.isUpFetching)

        // A message that arrives now joins the end of the list.
        val live = MessageBuilder.createTextMessage(SESSION, SessionTypeEnum.P2P, "新消息")
        live.fromAccount = SESSION
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(live, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("新消息", contents().last())

        handler.detach()
    }

    // A message of another chat of the same type stays out of this one.
    @Test
    fun leavesOutAnotherChatsMessages() {
        handler = MessagePanelHandler(connector)
        handler.attach()
        val other = MessageBuilder.createTextMessage("sly3000", SessionTypeEnum.P2P, "别处的消息")
        other.fromAccount = "sly3000"
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(other, true)
        shadowOf(Looper.getMainLooper()).idle()
        handler.detach()
        NIMClient.getService(MsgService::class.java).clearChattingHistory("sly3000", SessionTypeEnum.P2P)
        // Nothing was stored for SESSION in this test, and the other chat's message must not come
        // through, so the adapter stays empty.
        assertEquals(emptyList<String>(), contents())
    }

    companion object {
        const val SESSION = "sly2000"
    }
}
