/*
 * Carries only the target screen class, which may be null.
 */
package com.valvavia.sly.android.event

class NoticeH5Event(activityClass: Class<*>?) : MessageEvent(activityClass)
