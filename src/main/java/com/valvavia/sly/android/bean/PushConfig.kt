/*
 * Parsed from ScenePushBean.pushConfig, with its ids and keys kept as strings.
 */
package com.valvavia.sly.android.bean

data class PushConfig(
    var gameIds: String? = null,
    var societyNos: String? = null,
    var roomRec: Int? = null,
    var roomUserSectionKeys: String? = null
)
