/*
 * Holds the game detail read from JSON, together with its nested Banner, Source and SourceUser
 * types. Ids default to 0 and most other fields to null, so every reader must cope with absent
 * values; banner and video entries become DetailPreview items, and versions reuses Category.
 */
package com.valvavia.sly.android.bean

/** Game detail. tags is one comma-separated string and content is HTML. */
data class GameDetailBean(
    var id: Long = 0,
    var name: String? = null,
    var logo: String? = null,
    var info: String? = null,
    var content: String? = null,
    var tags: String? = null,
    var collected: Boolean? = null,
    var zone_id: Long = 0,
    var member_type: String? = null,
    var price_txt: String? = null,
    var versions: List<Category>? = null,
    var banner: List<Banner>? = null,
    var video: List<Video>? = null,
    var image_vertical: String? = null,
    var associated_type: Int? = null,
    var attr: Int? = null,
    var score: Float? = null,
    var score_total: Int? = null,
    var support_chinese: Boolean? = null,
    var support_handle: Boolean? = null,
    var start_status: Int? = null,
    var status: Int? = null,
    var source: Source? = null
) {
    /**
     * src is declared non-null with an empty-string default.
     */
    data class Banner(
        var src: String = ""
    )

    /** Who provided the game; type 2 is an uploading user. */
    data class Source(
        var type: Int? = null,
        var user: SourceUser? = null
    )

    /**
     * The avatar and tip of the user named by Source.user, both may be null.
     */
    data class SourceUser(
        var avatar: String? = null,
        var tip: String? = null
    )
}
