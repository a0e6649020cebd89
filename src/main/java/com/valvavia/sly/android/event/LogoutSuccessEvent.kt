/*
 * Holds nothing but the screen class it targets, or null.
 */
package com.valvavia.sly.android.event

class LogoutSuccessEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
