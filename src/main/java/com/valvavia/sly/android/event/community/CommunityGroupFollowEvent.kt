/*
 * Carries no data; activityClass stays null, so no screen is named.
 */
package com.valvavia.sly.android.event.community

import com.valvavia.sly.android.event.MessageEvent

class CommunityGroupFollowEvent : MessageEvent()
