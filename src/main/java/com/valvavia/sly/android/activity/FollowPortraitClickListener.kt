/*
 * Passes the popup's selected user profile to TeamMessageActivity.callSendPersonalCard, then
 * dismisses the popup.
 */
package com.valvavia.sly.android.activity

import android.view.View
import com.valvavia.sly.android.dialog.ChooseFollowPortraitPopup
import com.valvavia.sly.android.R
import listener.OnMyClickListener

/**
 * FollowPortraitClickListener.kt
 *
 * 处理选择关注用户弹窗中发送按钮的点击,发送所选用户的名片
 */
class FollowPortraitClickListener(
    private val popup: ChooseFollowPortraitPopup,
    private val activity: TeamMessageActivity
) : OnMyClickListener {

    override fun onClick(v: View?) {
        // Only the send button reacts.
        if (v?.id == R.id.btn_send) {
            // A null clickUserData passes a null profile on.
            activity.callSendPersonalCard(popup.clickUserData?.userProfile)
            popup.dismiss()
        }
    }
}
