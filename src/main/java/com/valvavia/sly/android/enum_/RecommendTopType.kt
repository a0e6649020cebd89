package com.valvavia.sly.android.enum_

/**
 * Entries of the recommend page's top bar.
 */
enum class RecommendTopType {
    GOOD_GAME,
    THIRD_MARKET,
    WALL_CENTER,
    ALL_GAME
}
