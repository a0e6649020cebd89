package com.valvavia.sly.android.activity.room

import com.valvavia.sly.android.activity.BaseActivity

/**
 * The relay room screen. Events name it as their target (a game launched from another screen, the
 * app quitting a room).
 */
class RoomDetailActivityV2 : BaseActivity()
