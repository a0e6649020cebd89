package com.valvavia.sly.android.activity.room

import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.http.ResponseItem

/**
 * The race room screen. Events name it as their target (the app quitting a room).
 */
class RaceRoomActivity : BaseActivity() {

    /** The last answer of each race-room request, by its request type. */
    val raceResults = HashMap<Int, JsonObject>()

    /**
     * A failed request arrives as null and keeps what the screen had.
     */
    fun onRaceRoomResult(item: ResponseItem<JsonObject>?, type: Int) {
        item?.data?.let { raceResults[type] = it }
    }
}
