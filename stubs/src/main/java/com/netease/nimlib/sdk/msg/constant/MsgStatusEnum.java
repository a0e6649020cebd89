// Replaces the NetEase IM SDK's MsgStatusEnum (in-process stand-in, no network).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending,
    success,
    fail
}
