/*
 * Only the optional target screen class travels with this event.
 */
package com.valvavia.sly.android.event

class LoginSuccessEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
