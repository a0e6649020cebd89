package com.valvavia.sly.android.api

import com.google.gson.JsonObject

/**
 * Tells both sides of a chat that their friendship value changed (to shipVal), so the badge is
 * read again.
 */
class FriendshipValueAttachment(val shipVal: Int) : CustomAttachment(TYPE_FRIENDSHIP_VALUE) {

    override fun packData(): JsonObject {
        return JsonObject().apply {
            addProperty("shipVal", shipVal)
        }
    }
}
