package com.valvavia.sly.android.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseView
import base.HttpClient
import com.google.gson.JsonObject
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.LogUtils
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.nimmessage.P2PMessageAdapter
import com.valvavia.sly.android.bean.RoomAvatarInfoBean
import com.valvavia.sly.android.bean.nimmessage.CardGiveBean
import com.valvavia.sly.android.event.RefreshShipValueEvent
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import org.greenrobot.eventbus.EventBus

/**
 * The base of the chat screens over the IM service. It holds the session, the messages shown
 * (the adapter's data) and the ones received while the list was not at its end, sends and resends
 * messages, pages through history, and observes received messages and send states of the session
 * while registerMessageObserver(true) is in force. Screens react through the open hooks.
 */
abstract class BaseNimMessageActivity : BaseActivity() {

    var sessionId: String? = null

    private var inputText: String? = null
    private var clearInputAfterSend = true
    private var firstLoad = true
    private var historyLoaded = false
    private val messageList: MutableList<IMMessage> = mutableListOf()
    private val unreadMessages: MutableList<IMMessage> = mutableListOf()
    private var messageAdapter: P2PMessageAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var chattingMarked = false

    private val msgService: MsgService
        get() = NIMClient.getService(MsgService::class.java)

    private val incomingObserver = Observer<List<IMMessage>> { messages ->
        val received = messages.filter { it.sessionId == sessionId }
        // Read around an anchor or after a jump up, the list does not end at the latest message
        // until the pages after it reach that one, so received ones only reach the hook there.
        if (received.isNotEmpty() && historyLoaded) {
            // Whether the list was at its end is read before the new rows are added.
            val atEnd = isLastItemVisible()
            messageList.addAll(received)
            messageAdapter?.notifyDataSetChanged()
            onMessageAppend(received, false)
            if (atEnd) {
                scrollToBottom()
            }
        } else if (received.isNotEmpty()) {
            onMessageAppend(received, false)
        }
    }

    private val statusObserver = Observer<IMMessage> { message ->
        if (message.sessionId == sessionId) {
            val index = messageList.indexOfFirst { it.uuid == message.uuid }
            if (index >= 0) {
                messageList[index] = message
                messageAdapter?.notifyItemChanged(index)
            }
        }
    }

    open fun getSessionType(): SessionTypeEnum {
        return SessionTypeEnum.P2P
    }

    fun currentSessionId(): String {
        return sessionId ?: ""
    }

    fun setInputText(text: String?) {
        inputText = text
    }

    fun getInputText(): String? {
        return inputText
    }

    fun setClearInputAfterSend(clear: Boolean) {
        clearInputAfterSend = clear
    }

    fun shouldClearInput(): Boolean {
        return clearInputAfterSend
    }

    fun setFirstLoad(first: Boolean) {
        firstLoad = first
    }

    fun setHistoryLoaded(loaded: Boolean) {
        historyLoaded = loaded
    }

    fun getMessageList(): MutableList<IMMessage> {
        return messageList
    }

    fun getUnreadMessages(): MutableList<IMMessage> {
        return unreadMessages
    }

    fun getMessageAdapter(): P2PMessageAdapter? {
        return messageAdapter
    }

    fun setMessageAdapter(adapter: P2PMessageAdapter?) {
        messageAdapter = adapter
    }

    fun setLinearLayoutManager(layoutManager: LinearLayoutManager?) {
        linearLayoutManager = layoutManager
    }

    /**
     * Marks the session as the one being read (no notifications for it, unread count cleared).
     */
    fun initMessageSession() {
        msgService.setChattingAccount(sessionId, getSessionType())
        msgService.clearUnreadCount(sessionId, getSessionType())
        chattingMarked = true
    }

    override fun onResume() {
        super.onResume()
        if (chattingMarked) {
            msgService.setChattingAccount(sessionId, getSessionType())
        }
    }

    override fun onPause() {
        if (chattingMarked) {
            msgService.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None)
        }
        super.onPause()
    }

    fun registerMessageObserver(register: Boolean) {
        val observe = NIMClient.getService(MsgServiceObserve::class.java)
        observe.observeReceiveMessage(incomingObserver, register)
        observe.observeMsgStatus(statusObserver, register)
    }

    fun sendTextMessage(text: String, pushContent: String?, data: String? = null) {
        val sessionId = sessionId ?: return
        val message = MessageBuilder.createTextMessage(sessionId, getSessionType(), text)
        pushContent?.let { message.pushContent = it }
        data?.let { message.remoteExtension = mapOf<String, Any>("data" to it) }
        sendMessage(message)
    }

    /**
     * Sends message; onSent runs once the service has taken it.
     */
    fun sendMessage(message: IMMessage, onSent: (() -> Unit)? = null) {
        send(message, false, onSent)
    }

    fun resendMessage(message: IMMessage) {
        send(message, true, null)
    }

    private fun send(message: IMMessage, resend: Boolean, onSent: (() -> Unit)?) {
        msgService.sendMessage(message, resend).setCallback(object : RequestCallback<Void> {
            override fun onSuccess(result: Void?) {
                onMessageSent(message)
                onSent?.invoke()
            }

            override fun onFailed(code: Int) {
                // A refused message stays in the list, marked failed, to be resent from there.
                if (messageList.none { it.uuid == message.uuid }) {
                    messageList.add(message)
                    messageAdapter?.notifyDataSetChanged()
                    scrollToBottom()
                }
                onSendError(code, "发送失败($code)")
            }

            override fun onException(exception: Throwable) {
                onSendError(-1, exception.message ?: "发送失败")
            }
        })
    }

    /**
     * Offers what can be done with a message: copy a text, delete it from this device.
     */
    fun showMessageOptions(message: IMMessage) {
        val isText = message.msgType == MsgTypeEnum.text
        val options = if (isText) arrayOf("复制", "删除") else arrayOf("删除")
        XPopup.Builder(this).asBottomList("", options, null, -1, { _, text ->
            if (text == "复制") {
                ClipboardUtils.copyText(message.content)
            } else {
                msgService.deleteChattingHistory(message, false)
                val index = messageList.indexOfFirst { it.uuid == message.uuid }
                if (index >= 0) {
                    messageList.removeAt(index)
                    messageAdapter?.notifyDataSetChanged()
                }
            }
        }, 0, 0).show()
    }

    /**
     * A message opened from elsewhere (a search hit, say) to start reading at.
     */
    private val anchorMessage: IMMessage? by lazy {
        intent?.getSerializableExtra(EXTRA_ANCHOR) as? IMMessage
    }

    fun hasAnchorMessage(): Boolean {
        return anchorMessage != null
    }

    /**
     * Shows the anchor message with the history before and after it.
     */
    fun loadFromAnchor() {
        val anchor = anchorMessage ?: return
        messageList.clear()
        messageList.add(anchor)
        messageAdapter?.notifyDataSetChanged()
        loadMessagesAround(anchor, QueryDirectionEnum.QUERY_OLD)
        loadMessagesAround(anchor, QueryDirectionEnum.QUERY_NEW)
    }

    /**
     * Loads a page of history: older than the first message shown, or newer than the last.
     */
    fun queryHistory(direction: QueryDirectionEnum) {
        val anchor = if (direction == QueryDirectionEnum.QUERY_OLD) {
            messageList.firstOrNull() ?: MessageBuilder.createEmptyMessage(sessionId, getSessionType(), System.currentTimeMillis())
        } else {
            messageList.lastOrNull() ?: MessageBuilder.createEmptyMessage(sessionId, getSessionType(), 0L)
        }
        loadMessagesAround(anchor, direction)
    }

    fun loadOlderMessages() {
        queryHistory(QueryDirectionEnum.QUERY_OLD)
    }

    /**
     * Loads the next page in direction: newer messages once the list has reached its end, say.
     */
    fun queryMessages(direction: QueryDirectionEnum) {
        queryHistory(direction)
    }

    /**
     * Loads a page of the messages before or after anchor into the list.
     */
    fun loadMessagesAround(anchor: IMMessage, direction: QueryDirectionEnum) {
        msgService.queryMessageListEx(anchor, direction, PAGE_SIZE, true)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                override fun onSuccess(result: List<IMMessage>?) {
                    // Newer ones after an anchor the list does not hold (the first unread message
                    // above the loaded page, say) replace the list, the anchor first.
                    val jump = direction == QueryDirectionEnum.QUERY_NEW && messageList.isNotEmpty() && messageList.none { it.uuid == anchor.uuid }
                    if (jump) {
                        messageList.clear()
                        historyLoaded = false
                    }
                    val page = if (jump) listOf(anchor) + result.orEmpty() else result.orEmpty()
                    val messages = page.filter { old -> messageList.none { it.uuid == old.uuid } }
                    val refresh = firstLoad
                    if (direction == QueryDirectionEnum.QUERY_OLD) {
                        messageList.addAll(0, messages)
                    } else {
                        messageList.addAll(messages)
                    }
                    if (direction == QueryDirectionEnum.QUERY_NEW && result.orEmpty().size < PAGE_SIZE) {
                        historyLoaded = true
                    }
                    messageAdapter?.notifyDataSetChanged()
                    onHistoryLoaded(messages, refresh)
                    if (refresh) {
                        firstLoad = false
                        scrollToBottom()
                    } else if (jump || direction == QueryDirectionEnum.QUERY_OLD && messages.isNotEmpty()) {
                        scrollToTop(anchor)
                    }
                }

                override fun onFailed(code: Int) {
                    LogUtils.iTag(logTag, "history query failed: $code")
                }

                override fun onException(exception: Throwable) {
                    LogUtils.iTag(logTag, "history query failed: ${exception.message}")
                }
            })
    }

    /**
     * True when the last row of the list is on screen, or no layout manager was given.
     */
    open fun isLastItemVisible(): Boolean {
        val layoutManager = linearLayoutManager ?: return true
        return layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1
    }

    /**
     * A sent (or locally saved) message joins the list once.
     */
    open fun onMessageSent(message: IMMessage) {
        val index = messageList.indexOfFirst { it.uuid == message.uuid }
        if (index >= 0) {
            messageList[index] = message
        } else if (!historyLoaded) {
            // The list does not end at the latest message: it shows the latest page, this one last.
            messageList.clear()
            firstLoad = true
            historyLoaded = true
            queryHistory(QueryDirectionEnum.QUERY_OLD)
        } else {
            messageList.add(message)
        }
        messageAdapter?.notifyDataSetChanged()
        onMessageAppend(listOf(message), true)
        scrollToBottom()
    }

    open fun onSendError(code: Int, errMsg: String) {
        showToast(errMsg)
    }

    /**
     * A message saved on this device only is shown like a sent one.
     */
    open fun onLocalMessage(imMessage: IMMessage) {
        onMessageSent(imMessage)
    }

    /**
     * Messages that joined the list: received ones (isSend false) or the one just sent.
     */
    open fun onMessageAppend(messages: List<IMMessage>, isSend: Boolean) {
    }

    /**
     * A page of history joined the list; refresh is true for the first page.
     */
    open fun onHistoryLoaded(messages: List<IMMessage>, refresh: Boolean) {
    }

    open fun scrollToBottom() {
    }

    open fun scrollToTop(anchor: IMMessage) {
    }

    /**
     * Shares a card (a society invitation, say) in this chat with the users in targets: a text
     * message carrying the card's fields.
     */
    fun shareCard(targets: ArrayList<RoomAvatarInfoBean>, card: CardGiveBean) {
        val sessionId = sessionId ?: return
        if (targets.isEmpty()) {
            return
        }
        val message = MessageBuilder.createTextMessage(sessionId, getSessionType(), "${card.title.orEmpty()}\n${card.description.orEmpty()}")
        message.remoteExtension = mapOf<String, Any>(
            "card_title" to card.title.orEmpty(),
            "card_image" to card.image.orEmpty(),
            "card_description" to card.description.orEmpty(),
            "card_society_no" to card.societyNo.orEmpty(),
            "card_targets" to targets.mapNotNull { it.userProfile?.id }
        )
        sendMessage(message)
    }

    /**
     * Opens the games page on tab (a coupon sent in chat is used there).
     */
    fun startGamePage(tab: Int) {
        jumpTo(5, Bundle().apply { putInt("tab", tab) })
    }

    /**
     * Agrees to the friendship the peer applied for; the friendship value is read again.
     */
    fun handleFriendshipApply(applyId: Any?) {
        val map = mutableMapOf("apply_id" to applyId.toString())
        HttpClient.post(
            HttpUtil.buildUrl(ApiEndpoints.FRIENDSHIP_APPLY_APPROVE_PATH),
            ApiRequestUtil.addCommonParams(map, true),
            object : ResponseCallback<ResponseItem<JsonObject>>(this, FRIENDSHIP_APPLY_REQUEST) {
                override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
                    showToast(getString(R.string.sly_friendship_agreed))
                    EventBus.getDefault().post(RefreshShipValueEvent(this@BaseNimMessageActivity.javaClass))
                }
            }
        )
    }

    override fun onDestroy() {
        registerMessageObserver(false)
        super.onDestroy()
    }

    companion object {
        const val EXTRA_ANCHOR = "anchor"
        const val PAGE_SIZE = 20
        const val FRIENDSHIP_APPLY_REQUEST = -102
    }
}
