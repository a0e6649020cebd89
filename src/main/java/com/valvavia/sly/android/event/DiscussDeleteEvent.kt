/*
 * A MessageEvent whose only data is its optional target screen.
 */
package com.valvavia.sly.android.event

class DiscussDeleteEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
