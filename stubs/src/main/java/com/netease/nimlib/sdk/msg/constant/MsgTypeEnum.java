// Replaces the NetEase IM SDK's MsgTypeEnum (in-process stand-in, no network).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    undef,
    text,
    audio,
    custom
}
