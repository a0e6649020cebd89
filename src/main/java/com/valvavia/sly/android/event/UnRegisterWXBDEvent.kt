/*
 * Carries only the target screen class, which may be null.
 */
package com.valvavia.sly.android.event

class UnRegisterWXBDEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
