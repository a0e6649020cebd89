package com.valvavia.sly.android.bean.game

/**
 * A party game ready to start: resPath is the folder its resources were loaded into, null when
 * the game has none to load.
 */
data class PartyGameConfigBean(
    var gameId: Long? = null,
    var resPath: String? = null
)
