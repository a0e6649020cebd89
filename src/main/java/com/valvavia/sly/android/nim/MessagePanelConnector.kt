/*
 * Supplies a message panel with its session, adapter and RecyclerView, and receives callbacks as
 * messages are loaded or arrive. Only the session id, adapter and view must be provided. The other
 * members default to a chat-room session, text-only messages, pages of ten, no filtering, history
 * loading on and empty callbacks.
 */
package com.valvavia.sly.android.nim

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.nim.bean.IMessageBean

interface MessagePanelConnector {
    fun getSessionId(): String

    /**
     * MessagePanelHandler uses this to choose the chat-room observers or the general message
     * observer, and to match incoming messages to this panel.
     */
    fun getSessionType(): SessionTypeEnum {
        return SessionTypeEnum.ChatRoom
    }

    /**
     * 消息列表
     */
    fun getMessageAdapter(): BaseQuickAdapter<IMessageBean, BaseViewHolder>

    /**
     * 消息RecyclerView
     */
    fun getRecyclerView(): RecyclerView

    /**
     * 可以接收的消息类型
     */
    fun supportedMessageTypes(): Array<MsgTypeEnum>? {
        return arrayOf(MsgTypeEnum.text)
    }

    fun pageSize(): Int {
        return 10
    }

    /**
     * MessagePanelHandler passes true for live messages; if the returned list is empty, it drops
     * the batch before any callback.
     */
    fun filterMessage(messages: List<IMMessage>, isIncomingMsg: Boolean = false): List<IMMessage> {
        return messages
    }

    /**
     * 是否加载历史消息
     */
    fun canLoadHistory(): Boolean {
        return true
    }

    fun onPanelAttached() {

    }

    /**
     * 收到自定义消息
     */
    fun onCustomMessage(message: IMMessage) {

    }

    /**
     * 被移除房间
     */
    fun onKickedOut(reason: ChatRoomKickOutEvent.ChatRoomKickOutReason) {

    }

    /**
     * 加载历史消息
     */
    fun onLoadHistory(messages: List<IMMessage>, incoming: Boolean = false) {

    }

    /**
     * 收到消息
     */
    fun onMessageReceived(message: IMMessage) {

    }

    /**
     * 消息列表数量变化
     */
    fun onMessageCountChanged(messageCount: Int) {
    }

}
