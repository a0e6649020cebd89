/*
 * Shows one party room. initData asks the room-info endpoint for the ddRid in the intent, and the
 * answer comes back through onRoomResponse, the hook BaseRoomActivity declares. That hook fills
 * the title bar and the reused game-detail layout.
 */
package com.valvavia.sly.android.activity.room

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import base.BaseView
import base.HttpClient
import com.bumptech.glide.Glide
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil

/**
 * A party room, opened by its ddRid: its cover, name and description, loaded from the server.
 */
class PartyRoomActivity : BaseRoomActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_mobile_game_detail
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.sly_party_room))
    }

    /**
     * Returning true for every request code, including the 0 used by initData, lets the base show
     * its loading state for the room request.
     */
    override fun isLoadingEnable(requestCode: Int): Boolean {
        return true
    }

    override fun initData() {
        // A missing extra becomes "", so the request still goes out, with an empty ddRid.
        val map = mutableMapOf("ddRid" to intent.getStringExtra(EXTRA_DD_RID).orEmpty())
        HttpClient.get(
            HttpUtil.buildUrlV2(ApiEndpoints.ROOM_INFO_PATH),
            ApiRequestUtil.addCommonParams(map, true),
            object : ResponseCallback<ResponseItem<JsonObject>>(this, 0) {
                override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
                    onRoomResponse(item)
                }
            }
        )
    }

    override fun onRoomResponse(response: ResponseItem<JsonObject>?) {
        // A failed request, or an answer without data, leaves the screen as laid out.
        val room = response?.data ?: return
        // Each field reads as null when it is absent or JSON null, so a room with no notice just
        // clears that text; the name fills both the title bar and game_name.
        val name = room.get("name")?.takeUnless { it.isJsonNull }?.asString
        activityBaseBinding.titleBarTitle.text = name
        findViewById<TextView>(R.id.game_name).text = name
        findViewById<TextView>(R.id.game_info).text = room.get("ddRid")?.takeUnless { it.isJsonNull }?.asString
        findViewById<TextView>(R.id.game_content).text = room.get("notice")?.takeUnless { it.isJsonNull }?.asString
        Glide.with(this).load(room.get("cover")?.takeUnless { it.isJsonNull }?.asString)
            .into(findViewById<ImageView>(R.id.game_logo))
    }

    companion object {
        const val EXTRA_DD_RID = "ddRid"

        /**
         * args carries the room (ddRid) and whatever the link gave.
         */
        fun start(context: Context, args: Bundle?) {
            val intent = Intent(context, PartyRoomActivity::class.java)
            // With null args the intent carries no ddRid, and initData then sends "".
            args?.let { intent.putExtras(it) }
            context.startActivity(intent)
        }
    }
}
