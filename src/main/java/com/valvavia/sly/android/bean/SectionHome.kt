package com.valvavia.sly.android.bean

/**
 * One component section of the recommend feed; component names the view that shows it.
 */
data class SectionHome(
    var component: String? = null,
    var name: String? = null,
    var instruction: String? = null,
    var id: Long? = null,
    var position: Int = 0,
    var sectionKey: String? = null,
    var payload: Payload? = null
) {
    data class Payload(
        var from: Int? = null,
        var pageSize: Int? = null,
        var topic_ids: String? = null,
        var gameRecommendIds: String? = null,
        var postId: Long? = null
    )
}
