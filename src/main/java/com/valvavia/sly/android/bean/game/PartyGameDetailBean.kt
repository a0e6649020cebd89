package com.valvavia.sly.android.bean.game

import java.io.Serializable

/**
 * A party game; verticalBgMaterial and acrossBgMaterial are its portrait and landscape loading
 * backgrounds; resourceUrl is the package of resources loaded before the game starts.
 */
data class PartyGameDetailBean(
    var gameId: Long? = null,
    var gameCode: String? = null,
    var gameName: String? = null,
    var gameLogo: String? = null,
    var verticalBgMaterial: String? = null,
    var acrossBgMaterial: String? = null,
    var resourceUrl: String? = null
) : Serializable
