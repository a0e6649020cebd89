package com.valvavia.sly.android.bean.room

/**
 * A race room's state and the two teams' scores.
 */
class RaceDetailBean {
    var status: Int? = null
    var redScore: Int? = null
    var blueScore: Int? = null
}
