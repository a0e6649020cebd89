package com.valvavia.sly.android.activity

import android.content.pm.ActivityInfo
import com.valvavia.sly.android.event.ExitGameEvent
import com.valvavia.sly.android.event.MessageEvent

/**
 * The cloud game player, in landscape. It closes when the game is exited (ExitGameEvent aimed at
 * it).
 */
open class PlayGameActivity : BaseActivity() {

    override fun initView() {
        super.initView()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    }

    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        if (messageEvent is ExitGameEvent && PlayGameActivity::class.java == messageEvent.activityClass) {
            finish()
        }
    }
}
