package com.valvavia.sly.android.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One item of the game detail preview strip: a relay room, a video or a banner image. itemType
 * follows GameDetailActivity's TYPE_IMAGE (1), TYPE_VIDEO (2) and TYPE_ROOM (3); the placeholder
 * shown before the detail loads is 0.
 */
class DetailPreview private constructor(val pre: Any, override val itemType: Int) : MultiItemEntity {
    var videoUrl: String? = null
    var areaUrl: String? = null

    constructor(placeholder: String) : this(placeholder, 0)

    constructor(room: RoomRelayListBean.Rows) : this(room, 3)

    constructor(video: Video) : this(video, 2) {
        videoUrl = video.src
    }

    constructor(banner: GameDetailBean.Banner) : this(banner, 1)
}
