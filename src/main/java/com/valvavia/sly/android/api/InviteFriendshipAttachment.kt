package com.valvavia.sly.android.api

import com.google.gson.JsonObject

/**
 * A request to form an intimate relationship. ship is its kind (1 friend, 2 CP, 3 brothers, 4
 * best friends, 5 confidants, 6 master and apprentice); applyId names the application to agree to.
 */
class InviteFriendshipAttachment(val ship: Int, val applyId: Long) :
    CustomAttachment(TYPE_INVITE_FRIENDSHIP) {

    override fun packData(): JsonObject {
        return JsonObject().apply {
            addProperty("ship", ship)
            addProperty("applyId", applyId)
        }
    }
}
