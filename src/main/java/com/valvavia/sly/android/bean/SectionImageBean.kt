package com.valvavia.sly.android.bean

data class SectionImageBean(
    var section_key: String? = null,
    var images: List<SectionBean>? = null
) {
    /** target_type is a number sent as a string; "6" is a market entry. */
    data class SectionBean(
        var id: Long? = null,
        var title: String? = null,
        var image: String? = null,
        var image_background: String? = null,
        var target_type: String? = null,
        var target_value: String? = null,
        var need_login: Boolean? = null
    )
}
