package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * The account public key (publicKey, version).
 */
class AccountPublicCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // Kept for AppUtil.getAccountPublic, which the account helper asks when it encrypts a password.
        item?.data?.let { SharedPreferenceUtil.setAccountPublic(it.toString()) }
    }
}
