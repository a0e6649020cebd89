// Replaces the NetEase IM SDK's QueryDirectionEnum (in-process stand-in, no network).
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
