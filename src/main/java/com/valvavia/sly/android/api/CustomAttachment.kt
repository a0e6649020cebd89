package com.valvavia.sly.android.api

import com.google.gson.JsonObject
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment

/**
 * A custom IM message of the app: on the wire {"type": type, "data": {...}}, the data being what
 * the subclass packs.
 */
abstract class CustomAttachment(val type: Int) : MsgAttachment {

    protected abstract fun packData(): JsonObject

    override fun toJson(send: Boolean): String {
        val json = JsonObject()
        json.addProperty("type", type)
        json.add("data", packData())
        return json.toString()
    }

    companion object {
        const val TYPE_PARTY_GAME_INVITE = 101
        const val TYPE_PERSONAL_CARD = 102
        const val TYPE_INVITE_FRIENDSHIP = 103
        const val TYPE_FRIENDSHIP_VALUE = 104
    }
}
