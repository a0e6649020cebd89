/*
 * Carries no data; activityClass stays null, so no screen is named.
 */
package com.valvavia.sly.android.event

class PostInfoEvent : MessageEvent()
