/*
 * Binds a message list to NIM receive notifications for one session. attach() sets up the
 * RecyclerView, loads history if the connector allows it, then registers observers; detach()
 * unregisters them and removes both view listeners, so each attach needs a matching detach. Each
 * incoming batch is matched to the session and filtered by the connector, then dispatched one
 * message at a time. Afterwards the list either scrolls to the end or adds to an unseen-message
 * count, which is cleared once the user scrolls back to the bottom.
 */
package com.valvavia.sly.android.nim

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.nim.bean.IMessageBean
import com.valvavia.sly.android.nim.loader.MessageLoader

class MessagePanelHandler(mPanelConnector: MessagePanelConnector) {
    var panelConnector: MessagePanelConnector = mPanelConnector

    /**
     * Taken from the connector once, on first use; assigning another panelConnector later does not
     * replace it.
     */
    val messageAdapter: BaseQuickAdapter<IMessageBean, BaseViewHolder> by lazy {
        panelConnector.getMessageAdapter()
    }

    private val messageLoader: MessageLoader by lazy {
        MessageLoader(this)
    }

    /**
     * Used only for sessions that are not chat rooms; chat rooms use chatRoomMessageObserver.
     */
    private val messageObserver = Observer<List<IMMessage>> { onMessagesReceived(it) }

    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // canScrollVertically(1) is false when the list cannot move further down. The count is
            // cleared and reported only if it was non-zero, so later scroll events at the bottom
            // send no callback.
            if (messageCount != 0 && !recyclerView.canScrollVertically(1)) {
                messageCount = 0
                panelConnector.onMessageCountChanged(messageCount)
            }
        }
    }

    fun addMessage(message: IMessageBean) {
        messageAdapter.addData(message)
        scrollToBottom()
    }

    /**
     * Undoes attach(); it needs the layout listener stored by setupRecyclerView to remove it.
     */
    fun detach() {
        registerObservers(false)
        panelConnector.getRecyclerView().viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        panelConnector.getRecyclerView().removeOnScrollListener(scrollListener)
    }

    fun attach() {
        setupRecyclerView()
        loadHistory()
        registerObservers(true)
    }

    private fun loadHistory() {
        if (panelConnector.canLoadHistory()) {
            messageLoader.load()
        }
    }

    private fun setupRecyclerView() {
        panelConnector.also {
            val recyclerView = it.getRecyclerView()
            //创建LinearLayoutManager
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            //禁用滑动到头弹性效果
            recyclerView.overScrollMode = RecyclerView.OVER_SCROLL_NEVER
            val adapter = messageAdapter
            // Up-fetch makes messageLoader load older messages as the user scrolls toward the top.
            adapter.upFetchModule.isUpFetchEnable = true
            adapter.upFetchModule.setOnUpFetchListener(messageLoader)
            recyclerView.adapter = adapter
            // scrollToPosition can run before a new item has been laid out. After the next layout
            // pass, this pushes the list a further 1000 px down, which stops at the end. It then
            // clears the flag so later layouts leave the position alone.
            layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
                if (pendingScrollToEnd) {
                    recyclerView.scrollBy(0, 1000)
                    pendingScrollToEnd = false
                }
            }
            recyclerView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            recyclerView.addOnScrollListener(scrollListener)
        }
    }

    private fun isCurrentSession(message: IMMessage): Boolean {
        return message.sessionId == panelConnector.getSessionId() && message.sessionType == panelConnector.getSessionType()
    }

    private fun isAtBottom(): Boolean {
        // For example, with 20 items, a last visible position of 19 gives true. With no items, -1
        // >= -1 also gives true.
        return (panelConnector.getRecyclerView().layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >= messageAdapter.data.size - 1
    }

    private var messageCount = 0
    private fun onMessagesReceived(data: List<IMMessage>?) {
        // The whole batch is kept or dropped based on the first message's session alone.
        if (data.isNullOrEmpty() || !isCurrentSession(data[0])) {
            return
        }
        // Worked out before dispatch, so the choice reflects where the list was when the batch
        // arrived.
        val needScrollToBottom = !panelConnector.getRecyclerView().canScrollVertically(1) || isAtBottom()
        val messages = panelConnector.filterMessage(data, true).toMutableList()
        if (messages.isEmpty()) {
            return
        }
        for (message in messages) {
            // Custom messages reach only onCustomMessage, but they still count in messages.size
            // below.
            if (message.msgType == MsgTypeEnum.custom) {
                panelConnector.onCustomMessage(message)
                continue
            }
            panelConnector.onMessageReceived(message)
        }
        if (needScrollToBottom) {
            scrollToBottom()
        } else {
            // Accumulates while the user is scrolled up. Reset when the list reaches the bottom.
            messageCount += messages.size
            // For example, batches of 3 and then 2 arriving while the user is scrolled up report 3
            // and then 5.
            panelConnector.onMessageCountChanged(messageCount)
        }
    }

    private fun registerObservers(register: Boolean) {
        if (isChatRoom()) {
            NIMClient.getService(ChatRoomServiceObserver::class.java).observeReceiveMessage(chatRoomMessageObserver, register)
            NIMClient.getService(ChatRoomServiceObserver::class.java).observeKickOutEvent(kickOutObserver, register)
        } else {
            NIMClient.getService(MsgServiceObserve::class.java).observeReceiveMessage(messageObserver, register)
        }
    }

    private var pendingScrollToEnd = false
    /**
     * Jumps to the last item now and sets the flag so the layout listener scrolls again after the
     * next layout.
     */
    fun scrollToBottom() {
        panelConnector.getRecyclerView().scrollToPosition(messageAdapter.data.size - 1)
        pendingScrollToEnd = true
    }

    private fun isChatRoom() = panelConnector.getSessionType() == SessionTypeEnum.ChatRoom

    /**
     * Created once, so register and unregister pass the same instance.
     */
    private val chatRoomMessageObserver: Observer<List<ChatRoomMessage>> by lazy {
        Observer<List<ChatRoomMessage>> { onMessagesReceived(it) }
    }

    private val kickOutObserver: Observer<ChatRoomKickOutEvent> by lazy {
        MessagePanelKickOutObserver(this)
    }
}
