package com.valvavia.sly.android.activity

import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo

/**
 * Result of the NetEase IM login that MainActivity.doNimLogin starts.
 */
internal class LoginCallback(
    private val info: LoginInfo,
    private val activity: MainActivity
) : RequestCallback<LoginInfo> {

    override fun onSuccess(param: LoginInfo?) {
        LogUtils.d("MainActivity -> doNimLogin onSuccess, account:${info.account}")
        // Messages and broadcasts of the first 3000 ms after a login are not shown, so the stamps
        // both observers read start now.
        val now = System.currentTimeMillis()
        SPUtils.getInstance().put(info.account, now)
        SPUtils.getInstance().put("${info.account}_b", now)
        activity.registerObservers(true)
        activity.handler.removeMessages(MainActivity.HANDLE_MSG_DO_NIM_LOGIN)
    }

    override fun onFailed(code: Int) {
        LogUtils.d("MainActivity -> doNimLogin onFailed, code:$code")
        // The cached credentials are dropped, so the next attempt (on reconnect or on a
        // DoNimLoginEvent) fetches fresh ones first.
        CacheMemoryStaticUtils.remove("nim_login_account")
    }

    override fun onException(exception: Throwable?) {
        LogUtils.d("MainActivity -> doNimLogin onException:${exception?.message}")
    }
}
