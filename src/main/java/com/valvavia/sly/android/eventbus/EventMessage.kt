package com.valvavia.sly.android.eventbus

/**
 * A bus message told apart by its code, e.g. "EVENT_ON_ACTIVITY_RESULT" with
 * Pair(requestCode, data) as data. It is not a MessageEvent, so it reaches only the subscribers
 * that take an EventMessage.
 */
class EventMessage(val code: String, val data: Any? = null)
