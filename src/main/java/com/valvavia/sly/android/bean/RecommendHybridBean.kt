package com.valvavia.sly.android.bean

data class RecommendHybridBean(
    var hybrids: List<HybridsBean>? = null
) {
    /** A "game" entry opens the game, an "image" entry jumps by target_type. */
    data class HybridsBean(
        var id: Long = 0,
        var associated_type: Int = 0,
        var section_type: String? = null,
        var name: String? = null,
        var title: String? = null,
        var logo: String? = null,
        var image: String? = null,
        var target_type: Int = 0,
        var target_value: String? = null
    )
}
