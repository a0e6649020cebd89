// Part of the in-process stand-in for the NetEase IM SDK: login state and its observers.
package com.netease.nimlib.local;

import android.text.TextUtils;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class AuthServiceImpl implements AuthService, AuthServiceObserver {
    private static final AuthServiceImpl INSTANCE = new AuthServiceImpl();

    private final ObserverList<StatusCode> statusObservers = new ObserverList<>();
    private StatusCode status = StatusCode.UNLOGIN;
    private String account;
    private String lastAccount;

    private AuthServiceImpl() {
    }

    public static AuthServiceImpl get() {
        return INSTANCE;
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    /** The logged-in account, or null. */
    public synchronized String getAccount() {
        return account;
    }

    /** The account logged in last, still known after a logout: the sender of a message built offline. */
    public synchronized String getLastAccount() {
        return lastAccount;
    }

    /** With no server to check the token against, any non-empty account and token log in. */
    @Override
    public synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
        account = null;
        setStatus(StatusCode.LOGINING);
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            setStatus(StatusCode.UNLOGIN);
            return LocalFuture.failed(LocalFuture.CODE_BAD_LOGIN_INFO);
        }
        account = info.getAccount();
        lastAccount = account;
        setStatus(StatusCode.LOGINED);
        return LocalFuture.succeeded(info);
    }

    @Override
    public synchronized void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        statusObservers.register(observer, register);
    }

    private void setStatus(StatusCode newStatus) {
        if (status != newStatus) {
            status = newStatus;
            statusObservers.notifyAll(newStatus);
        }
    }
}
