package listener

import com.valvavia.sly.android.db.UserProfileInfo

/**
 * Receives the profiles looked up for a list of accounts.
 */
interface UserInfoCallback {
    fun onUserInfoLoaded(result: List<UserProfileInfo>)
}
