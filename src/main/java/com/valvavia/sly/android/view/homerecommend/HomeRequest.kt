package com.valvavia.sly.android.view.homerecommend

import android.text.TextUtils
import base.HttpClient
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * The requests of the home cards and pages that read their own lists: a GET of an API path under
 * the base URL, with the common parameters (and the page) signed as every API call is, answered
 * to the card's callback.
 */
internal object HomeRequest {

    fun get(path: String, params: Map<String, String>, callback: ResponseCallback<*>) {
        HttpClient.get(
            HttpUtil.buildUrl(path),
            ApiRequestUtil.addCommonParams(HashMap(params), hasToken()),
            callback
        )
    }

    fun getPage(path: String, params: Map<String, String>, page: Int, pageSize: Int, callback: ResponseCallback<*>) {
        HttpClient.get(
            HttpUtil.buildUrl(path),
            ApiRequestUtil.addPagedParams(HashMap(params), hasToken(), page, pageSize),
            callback
        )
    }

    private fun hasToken(): Boolean {
        return !TextUtils.isEmpty(SharedPreferenceUtil.token)
    }
}
