package com.valvavia.sly.android.db

/**
 * Which profile a lookup asks the server for: V1 is the public profile that a signed-out user
 * can get, ALL the full one (avatar frame, badge, gender, live status) for signed-in users.
 */
enum class ProfileVersion {
    V1,
    ALL
}
