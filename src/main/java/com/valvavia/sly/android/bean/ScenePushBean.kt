package com.valvavia.sly.android.bean

/** pushConfig is a JSON string of a PushConfig. */
data class ScenePushBean(
    var id: Int = 0,
    var title: String = "",
    var isGameScene: Boolean = false,
    var pushConfig: String? = null
)
