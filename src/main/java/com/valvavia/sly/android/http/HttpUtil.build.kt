/*
 * The part of HttpUtil that the build compiles until http/HttpUtil.kt comes in: HttpUtil.kt's
 * requests hand their answers to the screens that ask, so it builds together with them. Drop this
 * file from the build list when HttpUtil.kt enters it.
 */
package com.valvavia.sly.android.http

import com.valvavia.sly.android.util.SharedPreferenceUtil

object HttpUtil {

    /**
     * Full URL of an API path or an H5 page. Both are served from the one base URL the settings
     * hold (SharedPreferenceUtil.baseUrl), so a run or a test points the app at its server there.
     */
    fun buildUrl(path: String): String {
        return SharedPreferenceUtil.baseUrl.trimEnd('/') + path
    }

    /**
     * Full URL of a /japi path, from the same base URL as buildUrl.
     */
    fun buildUrlV2(path: String): String {
        return SharedPreferenceUtil.baseUrl.trimEnd('/') + path
    }
}
