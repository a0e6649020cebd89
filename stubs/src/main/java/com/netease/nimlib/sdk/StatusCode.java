// Replaces the NetEase IM SDK's StatusCode (in-process stand-in, no network).
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN,
    LOGINING,
    LOGINED
}
