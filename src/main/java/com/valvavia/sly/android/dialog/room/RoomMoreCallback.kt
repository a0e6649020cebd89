package com.valvavia.sly.android.dialog.room

/**
 * What the room's "more" menu (RoomMoreDialog) asks of its room screen.
 */
interface RoomMoreCallback {
    fun onReport()

    fun onSettings()

    fun onMute()

    fun exit()

    fun onSoundChanged(isOpen: Boolean)
}
