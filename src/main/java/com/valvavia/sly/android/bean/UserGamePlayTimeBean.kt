/*
 * Four nullable play time counters: excl, daily, night and limit free.
 */
package com.valvavia.sly.android.bean

data class UserGamePlayTimeBean(
    var play_time_excl: Int? = null,
    var play_time_daily: Int? = null,
    var play_time_night: Int? = null,
    var limit_free_time: Int? = null
)
