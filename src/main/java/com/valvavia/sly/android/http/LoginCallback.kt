package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.LoginActivity

/**
 * A login answer (code, password, one-step, third-party): the login screen keeps the token and
 * goes on.
 */
class LoginCallback(view: BaseView?, type: Int, private val phone: String = "", private val password: String = "") :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // A password login first has the strength of the password checked; other logins
        // complete at once.
        when (target) {
            is LoginActivity -> {
                if (password.isEmpty()) {
                    target.onLoginSuccess(item)
                } else {
                    target.verifyPasswordStrength(item, phone, password)
                }
            }
        }
    }
}
