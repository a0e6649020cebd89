/*
 * The part of AppUtil that the build compiles until util/AppUtil.kt comes in: AppUtil.kt opens
 * screens (web pages, game detail, the main screen's router), so it builds together with them.
 * Drop this file from the build list when AppUtil.kt enters it.
 */
package com.valvavia.sly.android.util

import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.bean.User

object AppUtil {

    /**
     * The signed-in user, as last read from the user JSON the settings keep; null when none is
     * kept.
     */
    var currentUser: User? = readUser()
        private set

    /**
     * Reads the kept user again, after it or data that belongs to it was saved.
     */
    fun refreshUser() {
        currentUser = readUser()
    }

    private fun readUser(): User? {
        val json = SharedPreferenceUtil.user
        return if (json.isEmpty()) null else GsonUtils.fromJson(json, User::class.java)
    }
}
