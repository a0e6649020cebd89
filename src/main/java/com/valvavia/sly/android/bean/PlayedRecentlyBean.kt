package com.valvavia.sly.android.bean

/** A game the user played lately, for the personal page. */
data class PlayedRecentlyBean(
    var game_id: Long = 0,
    var name: String? = null,
    var logo: String? = null
)
