/*
 * Passes each chat-room kick-out reason to the handler's panelConnector, read at each event, so a
 * reassigned connector gets later kick-outs.
 */
package com.valvavia.sly.android.nim

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent

internal class MessagePanelKickOutObserver(private val handler: MessagePanelHandler) : Observer<ChatRoomKickOutEvent> {
    override fun onEvent(event: ChatRoomKickOutEvent?) {
        handler.panelConnector.onKickedOut(event!!.reason)
    }
}
