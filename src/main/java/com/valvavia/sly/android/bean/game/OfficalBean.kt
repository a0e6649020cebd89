package com.valvavia.sly.android.bean.game

/** An official archive; content is HTML. */
data class OfficalBean(
    var archiveId: String? = null,
    var name: String? = null,
    var image: String? = null,
    var content: String? = null
)
