// Replaces the NetEase IM SDK's MsgAttachment (in-process stand-in, no network).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
