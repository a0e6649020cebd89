/*
 * A page of section games with a total; Game is reused by GuessLikeListBean and SectionBatchBean.
 */
package com.valvavia.sly.android.bean

data class SectionGameBean(
    var games: MutableList<Game>? = null,
    var total: Int? = null
) {
    /**
     * score and tags are strings, and video lists clips with src and cover.
     */
    data class Game(
        var id: Long = 0,
        var associated_type: Int = 0,
        var name: String? = null,
        var logo: String? = null,
        var image: String? = null,
        var info: String? = null,
        var score: String? = null,
        var tags: String? = null,
        var video: List<Video>? = null
    )
}
