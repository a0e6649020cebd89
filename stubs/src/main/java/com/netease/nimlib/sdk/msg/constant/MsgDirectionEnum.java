// Replaces the NetEase IM SDK's MsgDirectionEnum (in-process stand-in, no network).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out,
    In
}
