package com.valvavia.sly.android.activity.room

/**
 * The PK room screen (two rooms playing against each other). Events name it as their target (user
 * info refreshed, gift list refreshed); its PK area (RoomPkOperationArea) hosts its panels in it.
 */
class PkRoomActivity : BaseRoomActivity()
