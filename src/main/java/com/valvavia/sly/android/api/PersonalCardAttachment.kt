package com.valvavia.sly.android.api

import com.google.gson.JsonObject

/**
 * A user's card passed on in a chat: tapping it opens that user's page. gender 1 is male, 2
 * female.
 */
class PersonalCardAttachment(
    val userId: Long,
    val nickName: String?,
    val avatar: String,
    val gender: Int
) : CustomAttachment(TYPE_PERSONAL_CARD) {

    override fun packData(): JsonObject {
        return JsonObject().apply {
            addProperty("userId", userId)
            addProperty("nickName", nickName)
            addProperty("avatar", avatar)
            addProperty("gender", gender)
        }
    }
}
