package com.valvavia.sly.android.activity.room

import com.valvavia.sly.android.activity.BaseActivity

/**
 * The screen shown when a room's live has ended. Nothing pops up over it (medals wait).
 */
class RoomLiveEndActivity : BaseActivity()
