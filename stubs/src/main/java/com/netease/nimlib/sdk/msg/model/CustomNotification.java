// Replaces the NetEase IM SDK's CustomNotification (in-process stand-in, no network).
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import java.io.Serializable;

/**
 * Values are fixed at construction and have no setters, unlike the SDK's class, which starts empty
 * and is filled by setters.
 */
public class CustomNotification implements Serializable {
    private final String sessionId;
    private final SessionTypeEnum sessionType;
    private final String fromAccount;
    private final long time;
    private final String content;

    public CustomNotification(String sessionId, SessionTypeEnum sessionType, String fromAccount, long time, String content) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.time = time;
        this.content = content;
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
