/*
 * Handles clicks in the follow portrait popup. Only the send button reacts: it passes the clicked
 * user's profile, which may be null, to the activity to send as a personal card.
 */
package com.valvavia.sly.android.activity

import android.view.View
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.dialog.ChooseFollowPortraitPopup
import com.valvavia.sly.android.R
import listener.OnMyClickListener

class PortraitClickListener(
        private val popup: ChooseFollowPortraitPopup,
        private val activity: P2PMessageActivity
) : OnMyClickListener {
    override fun onClick(view: View?) {
        if (view != null && view.id == R.id.btn_send) {
            val clickUserData = popup.clickUserData
            val profile: UserProfile? = clickUserData?.userProfile

            activity.sendPersonalCard(profile)
            // The popup is dismissed only after a send-button click; other clicks leave it open.
            popup.dismiss()
        }
    }
}
