/*
 * A MessageEvent carrying nothing except an optional target screen class.
 */
package com.valvavia.sly.android.event

class LaunchGameEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
