// Replaces the NetEase IM SDK's RequestCallback (in-process stand-in, no network).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
