/*
 * A friend in a party room: user id, room id, gaming name, label image and an optional post.
 */
package com.valvavia.sly.android.bean.game

import com.valvavia.sly.android.bean.community.post.PostItemBean

class PartyFriendListBean {
    data class PartyFriendListRowBean(
        var userId: Long = 0,
        var ddRid: String? = null,
        var gamingName: String? = null,
        var labelImgUrl: String? = null,
        var postBean: PostItemBean? = null
    )
}
