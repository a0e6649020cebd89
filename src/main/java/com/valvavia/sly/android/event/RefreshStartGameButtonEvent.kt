/*
 * Carries stateEnabled to the screen given by activityClass, or to none.
 */
package com.valvavia.sly.android.event

class RefreshStartGameButtonEvent(activityClass: Class<*>?, val stateEnabled: Boolean) : MessageEvent(activityClass)
