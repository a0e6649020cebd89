// Replaces the NetEase IM SDK's LoginInfo (in-process stand-in, no network).
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public class LoginInfo implements Serializable {
    private final String account;
    private final String token;
    private final int authType;
    private final String appKey;

    public LoginInfo(String account, String token) {
        this(account, token, 0, null);
    }

    private LoginInfo(String account, String token, int authType, String appKey) {
        this.account = account;
        this.token = token;
        this.authType = authType;
        this.appKey = appKey;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public int getAuthType() {
        return authType;
    }

    public String getAppKey() {
        return appKey;
    }

    public static class LoginInfoBuilder {
        private final String account;
        private final String token;
        private final int authType;
        private final String appKey;

        public LoginInfoBuilder(String account, String token, int authType, String appKey) {
            this.account = account;
            this.token = token;
            this.authType = authType;
            this.appKey = appKey;
        }

        public LoginInfo build() {
            return new LoginInfo(account, token, authType, appKey);
        }
    }
}
