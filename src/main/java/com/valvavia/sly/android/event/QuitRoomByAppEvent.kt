/*
 * No payload: receivers can match only on its activityClass.
 */
package com.valvavia.sly.android.event

class QuitRoomByAppEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
