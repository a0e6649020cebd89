/*
 * When a remark is stored for userId, it becomes the display name of the looked-up profile, and
 * the profile is then pushed to the activity's message adapter.
 */
package com.valvavia.sly.android.activity

import com.valvavia.sly.android.adapter.nimmessage.TeamMessageAdapter
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.db.UserProfileInfo

internal class UserProfileSearchHandler(
    private val userId: Long,
    private val activity: TeamMessageActivity
) : (UserProfileInfo) -> Unit {

    override fun invoke(userInfo: UserProfileInfo) {
        val info = RemarkDBManager.getInstance()?.queryRemark(userId)
        if (!info?.remark.isNullOrEmpty()) {
            // info is non-null here because a non-empty remark was read from it.
            userInfo.displayName = info!!.remark
        }
        // With no adapter nothing is updated; an adapter that is not a TeamMessageAdapter makes
        // the cast throw.
        if (activity.getAdapter() != null) {
            (activity.getAdapter() as TeamMessageAdapter).updateUserInfo(userInfo)
        }
    }
}
