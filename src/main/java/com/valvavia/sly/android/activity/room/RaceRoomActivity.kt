package com.valvavia.sly.android.activity.room

import com.valvavia.sly.android.activity.BaseActivity

/**
 * The race room screen. Events name it as their target (the app quitting a room).
 */
class RaceRoomActivity : BaseActivity()
