package com.valvavia.sly.android.view

import android.content.Context
import com.valvavia.sly.android.bean.FloatWindowRoomInfo

/**
 * Holds the room the global float window stands for (the user's own room while it is open), so
 * the float ball service can show and enter it from any screen.
 */
class FloatWindowManager private constructor() {

    private var roomInfo: FloatWindowRoomInfo? = null

    fun setRoomInfo(info: FloatWindowRoomInfo?) {
        roomInfo = info
    }

    fun getRoomInfo(): FloatWindowRoomInfo? {
        return roomInfo
    }

    companion object {
        @Volatile
        private var instance: FloatWindowManager? = null

        /** One holder for the whole app, whichever screen's context asks. */
        @Suppress("UNUSED_PARAMETER")
        fun getInstance(context: Context): FloatWindowManager {
            return instance ?: synchronized(this) {
                instance ?: FloatWindowManager().also { instance = it }
            }
        }
    }
}
