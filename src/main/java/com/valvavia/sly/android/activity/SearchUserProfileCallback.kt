package com.valvavia.sly.android.activity

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.db.RemarkDBInfo
import com.valvavia.sly.android.db.UserProfileInfo

/**
 * Fills the avatar and name of a P2P message banner from the sender's profile.
 */
internal class SearchUserProfileCallback(
    private val text: TextView,
    private val remarkInfo: RemarkDBInfo?,
    private val image: ImageView
) : (UserProfileInfo) -> Unit {

    override fun invoke(userInfo: UserProfileInfo) {
        ActivityUtils.getTopActivity()?.let {
            GlideImageLoader.getInstance().loadImage(it, userInfo.avatar, image)
        }
        // A non-empty local remark wins over the profile's display name.
        text.text = if (remarkInfo?.remark.isNullOrEmpty()) userInfo.displayName else remarkInfo?.remark
    }
}
