/*
 * Carries a gameId, which may be null, along with the target screen class.
 */
package com.valvavia.sly.android.event

class RoomRelayRefreshEvent(activityClass: Class<*>?, val gameId: Long?) : MessageEvent(activityClass)
