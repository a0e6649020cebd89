// Replaces the NetEase IM SDK's ChatRoomKickOutEvent (in-process stand-in, no network).
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomKickOutEvent implements Serializable {
    public enum ChatRoomKickOutReason {
        KICK_OUT_BY_MANAGER,
        KICK_OUT_BY_CONFLICT_LOGIN,
        CHAT_ROOM_INVALID,
        UNKNOWN
    }

    private final String roomId;
    private final ChatRoomKickOutReason reason;

    public ChatRoomKickOutEvent(String roomId, ChatRoomKickOutReason reason) {
        this.roomId = roomId;
        this.reason = reason;
    }

    public String getRoomId() {
        return roomId;
    }

    public ChatRoomKickOutReason getReason() {
        return reason;
    }
}
