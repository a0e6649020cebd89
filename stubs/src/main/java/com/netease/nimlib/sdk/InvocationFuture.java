// Replaces the NetEase IM SDK's InvocationFuture (in-process stand-in, no network).
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    /** The callback hears the result at once if the call has already finished. */
    void setCallback(RequestCallback<T> callback);
}
