// Replaces the NetEase IM SDK's Observer (in-process stand-in, no network).
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
