// Replaces the NetEase IM SDK's SessionTypeEnum (in-process stand-in, no network).
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None,
    P2P,
    Team,
    ChatRoom
}
