/*
 * Holds only the target screen class, which may be null.
 */
package com.valvavia.sly.android.event

class GameSelectSubEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
