/*
 * A society's number, name and the avatar it shows; all nullable.
 */
package com.valvavia.sly.android.bean.society

data class Society(
    var societyNo: String? = null,
    var name: String? = null,
    var showAvatar: String? = null
)
