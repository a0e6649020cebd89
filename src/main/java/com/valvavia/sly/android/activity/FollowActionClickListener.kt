/*
 * Handles clicks in the follows popup: one button follows the user from the activity's avatar info
 * and the other cancels the follow, both through HttpUtil; clicks on any other id do nothing.
 */
package com.valvavia.sly.android.activity

import android.view.View
import com.valvavia.sly.android.dialog.FollowsPopupView
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.R
import listener.OnViewClickListener

class FollowActionClickListener(
    private val popup: FollowsPopupView,
    private val activity: TeamMessageActivity
) : OnViewClickListener() {

    override fun onViewClick(v: View?) {
        when (v?.id) {
            R.id.special_follows -> {
                // popup.special true gives 2 and false gives 1, so a non-special popup sends
                // request code 1 with follow type 1.
                val followType = if (popup.special) {
                    2
                } else {
                    1
                }
                // 关注类型同时作为请求码传入
                HttpUtil.followUser(
                    activity,
                    requestCode = followType,
                    id = activity.getAvatarInfo()?.userProfile?.id.toString(),
                    followType = followType
                )
            }

            R.id.cancel_follows -> {
                // Cancelling always uses request code 4119 and follow type 2, whatever
                // popup.special holds.
                HttpUtil.requestCancelFollow(
                    activity,
                    requestCode = 4119,
                    id = activity.getAvatarInfo()?.userProfile?.id.toString(),
                    followType = 2
                )
            }
        }
    }
}
