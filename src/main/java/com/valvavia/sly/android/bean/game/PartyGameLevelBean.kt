package com.valvavia.sly.android.bean.game

/**
 * A level a party game can be played at (its difficulty or mode), chosen before inviting.
 */
data class PartyGameLevelBean(
    var levelId: Long? = null,
    var levelName: String? = null
)
