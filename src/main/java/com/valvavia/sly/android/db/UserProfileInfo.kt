package com.valvavia.sly.android.db

/**
 * A user's profile as the server gives it and UserProfileUtil keeps it. status 1 means the user
 * is live; gender 1 is male and 2 female.
 */
class UserProfileInfo {
    var userid: Long = 0
    var avatar: String? = null
    var displayName: String? = null
    var avatarFrame: String? = null
    var badge: String? = null
    var gender: Int? = null
    var status: Int? = null
}
