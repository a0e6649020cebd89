/*
 * Carries a RaceDetailBean, possibly null; activityClass is always null here.
 */
package com.valvavia.sly.android.event.room

import com.valvavia.sly.android.bean.room.RaceDetailBean
import com.valvavia.sly.android.event.MessageEvent

class RaceRoomStatusChangedEvent(val raceDetailBean: RaceDetailBean?) : MessageEvent()
