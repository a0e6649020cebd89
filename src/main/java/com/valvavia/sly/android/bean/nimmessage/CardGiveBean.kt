package com.valvavia.sly.android.bean.nimmessage

/** A society invitation card sent in chat. */
data class CardGiveBean(
    var title: String? = null,
    var image: String? = null,
    var description: String? = null,
    var societyNo: String? = null
)
