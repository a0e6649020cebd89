// Replaces the NetEase IM SDK's CustomMessageConfig (in-process stand-in, no network).
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enablePush = true;
    public boolean enableUnreadCount = true;
}
