// Replaces the NetEase IM SDK's ChatRoomMessage (in-process stand-in, no network).
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ChatRoomMessage extends IMMessage {
}
