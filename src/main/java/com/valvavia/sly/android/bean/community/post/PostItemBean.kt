package com.valvavia.sly.android.bean.community.post

/**
 * A community post. content is HTML; summ is the plain-text summary shown in lists.
 */
data class PostItemBean(
    var id: Long? = null,
    var target_id: Long? = null,
    var title: String? = null,
    var summ: String? = null,
    var content: String? = null,
    var images: MutableList<String>? = null,
    var vote_id: Long? = null,
    var vb_id: Long? = null,
    var topics: List<Topic>? = null
) {
    data class Topic(
        var id: Long? = null,
        var name: String? = null
    )
}
