package com.valvavia.sly.android.activity

import android.annotation.SuppressLint
import android.widget.TextView
import com.valvavia.sly.android.ait.AitManager
import com.valvavia.sly.android.db.UserProfileInfo
import com.valvavia.sly.android.util.AppUtil

/**
 * Puts the sender's name in front of a team message shown in the top banner, and marks the
 * message when it mentions the current user.
 */
internal class TeamSenderNameCallback(
    private val text: TextView,
    private val remark: String,
    private val activity: MainActivity
) : (UserProfileInfo) -> Unit {

    @SuppressLint("SetTextI18n")
    override fun invoke(userInfo: UserProfileInfo) {
        // The sender name carried by the message wins over the profile's display name.
        val name = remark.ifEmpty { userInfo.displayName }
        text.text = "$name：${text.text}"
        val myName = AppUtil.currentUser?.display_name
        if (!myName.isNullOrEmpty() && AitManager.mentions(text.text.toString(), myName)) {
            activity.highlightAtMe(text)
        }
    }
}
