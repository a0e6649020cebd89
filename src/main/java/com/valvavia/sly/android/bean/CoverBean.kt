package com.valvavia.sly.android.bean

/**
 * A room cover; status 0 is under review and 2 is the selected one. id -1 marks the upload slot.
 */
data class CoverBean(
    var id: Int = 0,
    var status: Int? = null,
    var coverImgUrl: String = ""
)
