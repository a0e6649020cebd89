/*
 * A user's profile with relation, black and shield codes, game name, room id and follower id.
 */
package com.valvavia.sly.android.bean

data class RoomAvatarInfoBean(
    var userProfile: UserProfile? = null,
    var relation: Int? = null,
    var blackRelation: Int? = null,
    var shieldRelation: Int? = null,
    var gameName: String? = null,
    var ddRid: String? = null,
    var followerId: Long? = null
)
