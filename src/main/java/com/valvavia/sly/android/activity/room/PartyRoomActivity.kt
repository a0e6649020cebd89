package com.valvavia.sly.android.activity.room

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * A party room; the room to enter comes in the extras.
 */
class PartyRoomActivity : BaseRoomActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity, args: Bundle?) {
            val intent = Intent(activity, PartyRoomActivity::class.java)
            args?.let { intent.putExtras(it) }
            activity.startActivity(intent)
        }
    }
}
