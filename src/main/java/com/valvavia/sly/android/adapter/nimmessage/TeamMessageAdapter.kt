package com.valvavia.sly.android.adapter.nimmessage

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.db.UserProfileInfo
import com.valvavia.sly.android.util.AppUtil

/**
 * The messages of a team chat: like a one-to-one chat, but each received message shows its
 * sender's own avatar and name, as their profiles come in (updateUserInfo), with their level in
 * the society.
 */
class TeamMessageAdapter(
    layoutResId: Int,
    data: MutableList<IMMessage>,
    myAvatar: String?
) : P2PMessageAdapter(layoutResId, data, null, myAvatar) {

    private val profiles = HashMap<Long, UserProfileInfo>()
    private val levels = HashMap<Long, Int>()

    fun updateUserInfo(userInfo: UserProfileInfo) {
        profiles[userInfo.userid] = userInfo
        notifyDataSetChanged()
    }

    /**
     * The members' levels in the society, by uid.
     */
    fun updateMemberLevels(memberLevels: Map<Long, Int>) {
        levels.putAll(memberLevels)
        notifyDataSetChanged()
    }

    private fun profileOf(item: IMMessage): UserProfileInfo? {
        return AppUtil.getSlyUserId(item.fromAccount).toLongOrNull()?.let { profiles[it] }
    }

    override fun avatarOf(item: IMMessage): String? {
        return profileOf(item)?.avatar
    }

    override fun senderNameOf(item: IMMessage): String? {
        val uid = AppUtil.getSlyUserId(item.fromAccount)
        val name = profileOf(item)?.displayName ?: uid
        val level = uid.toLongOrNull()?.let { levels[it] } ?: return name
        return "$name Lv.$level"
    }
}
