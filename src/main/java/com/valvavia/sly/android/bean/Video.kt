/*
 * A video's source address and cover, both nullable; DetailPreview copies src into videoUrl.
 */
package com.valvavia.sly.android.bean

data class Video(
    var src: String? = null,
    var cover: String? = null
)
