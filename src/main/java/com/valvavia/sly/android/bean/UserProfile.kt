/*
 * A user's id, name, avatar, gender and valid flag, Serializable for Java object serialization.
 */
package com.valvavia.sly.android.bean

import java.io.Serializable

data class UserProfile(
    var id: Long = 0,
    var displayName: String? = null,
    var avatar: String? = null,
    var gender: Int = 0,
    var valid: Boolean = false
) : Serializable
