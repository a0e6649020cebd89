/*
 * Only the optional target screen class travels with this event.
 */
package com.valvavia.sly.android.event

class RefreshGDRecommendGameEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
