/*
 * Carries a required gameId plus an optional gameType and gameStart.
 */
package com.valvavia.sly.android.event

class SwitchGameEvent(
    activityClass: Class<*>?,
    val gameId: Long,
    val gameType: Int?,
    val gameStart: Boolean?
) : MessageEvent(activityClass)
