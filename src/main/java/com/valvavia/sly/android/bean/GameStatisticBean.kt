/*
 * Counts of rooms, societies and posts, each zero until set.
 */
package com.valvavia.sly.android.bean

data class GameStatisticBean(
    var rooms: Int = 0,
    var societies: Int = 0,
    var posts: Int = 0
)
