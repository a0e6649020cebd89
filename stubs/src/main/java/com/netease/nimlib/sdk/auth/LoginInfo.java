/*
 * Stand-in for NetEase IM's com.netease.nimlib.sdk.auth.LoginInfo (the SDK is not served by any
 * registry): the account and token an IM login is made with.
 */
package com.netease.nimlib.sdk.auth;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}
