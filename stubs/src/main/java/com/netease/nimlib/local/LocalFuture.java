// Part of the in-process stand-in for the NetEase IM SDK: the result of a call that has already run.
package com.netease.nimlib.local;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.RequestCallback;

final class LocalFuture<T> implements InvocationFuture<T> {
    /** Not logged in. */
    static final int CODE_UNLOGIN = 1000;
    /** Account or token missing. */
    static final int CODE_BAD_LOGIN_INFO = 302;
    /** Missing argument. */
    static final int CODE_BAD_ARGUMENT = 414;

    private final boolean success;
    private final T result;
    private final int code;

    private LocalFuture(boolean success, T result, int code) {
        this.success = success;
        this.result = result;
        this.code = code;
    }

    static <T> LocalFuture<T> succeeded(T result) {
        return new LocalFuture<>(true, result, 200);
    }

    static <T> LocalFuture<T> failed(int code) {
        return new LocalFuture<>(false, null, code);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }
}
