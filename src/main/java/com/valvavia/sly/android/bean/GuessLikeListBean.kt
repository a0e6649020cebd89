/*
 * Two id lists, each paired with a game list (plain and pkg-prefixed), both reusing
 * SectionGameBean.Game.
 */
package com.valvavia.sly.android.bean

data class GuessLikeListBean(
    var game_ids: MutableList<Long>? = null,
    var games: MutableList<SectionGameBean.Game>? = null,
    var pkg_game_ids: MutableList<Long>? = null,
    var pkg_games: MutableList<SectionGameBean.Game>? = null
)
