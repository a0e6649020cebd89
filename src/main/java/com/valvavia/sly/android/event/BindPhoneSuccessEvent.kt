/*
 * A MessageEvent that carries only its target screen class, possibly null.
 */
package com.valvavia.sly.android.event

class BindPhoneSuccessEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
