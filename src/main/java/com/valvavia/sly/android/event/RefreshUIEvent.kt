package com.valvavia.sly.android.event

/**
 * Asks the target screen to refresh the part of its UI named by code.
 */
class RefreshUIEvent(activityClass: Class<*>?, val code: Int) : MessageEvent(activityClass)
