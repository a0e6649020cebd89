/*
 * Carries no data, and its activityClass is always left null.
 */
package com.valvavia.sly.android.event.person

import com.valvavia.sly.android.event.MessageEvent

class PersonMedalUpdateEvent : MessageEvent()
