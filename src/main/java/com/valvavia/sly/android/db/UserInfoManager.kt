package com.valvavia.sly.android.db

import android.text.TextUtils
import com.valvavia.sly.android.bean.society.Society
import com.valvavia.sly.android.util.SharedPreferenceUtil
import listener.UserInfoCallback

/**
 * User info for lists: profiles looked up by account through UserProfileUtil, and societies
 * shown in the place of a user.
 */
class UserInfoManager private constructor() {

    companion object {
        private val instance = UserInfoManager()

        @JvmStatic
        fun getInstance(): UserInfoManager = instance
    }

    /**
     * A society as a user entry: its number as the id, its avatar and its name.
     */
    fun fromSociety(society: Society): UserProfileInfo {
        return UserProfileInfo().apply {
            userid = society.societyNo?.toLongOrNull() ?: 0L
            avatar = society.showAvatar
            displayName = society.name
        }
    }

    /**
     * Hands the profiles of the accounts (user ids as text) to callback at once; a signed-out
     * user gets the V1 profiles.
     */
    fun queryUserInfo(accounts: MutableList<String>, callback: UserInfoCallback) {
        val version = if (TextUtils.isEmpty(SharedPreferenceUtil.token)) ProfileVersion.V1 else ProfileVersion.ALL
        val uids = accounts.mapNotNull { it.toLongOrNull() }
        UserProfileUtil.getInstance().queryUserProfiles(uids, version) { callback.onUserInfoLoaded(it) }
    }
}
