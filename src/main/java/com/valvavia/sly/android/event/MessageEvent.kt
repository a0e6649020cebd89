package com.valvavia.sly.android.event

/**
 * Base of the events posted on EventBus. activityClass names the screen an event is meant for:
 * receivers compare it with their own class. Null means no particular screen.
 */
open class MessageEvent(val activityClass: Class<*>? = null)
