/*
 * Holds nothing but the screen class it targets, or null.
 */
package com.valvavia.sly.android.event

class ClearHistoryEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
