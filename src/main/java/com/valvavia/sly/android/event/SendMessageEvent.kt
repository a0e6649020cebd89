/*
 * Carries a non-null IMMessage to the screen named by activityClass.
 */
package com.valvavia.sly.android.event

import com.netease.nimlib.sdk.msg.model.IMMessage

class SendMessageEvent(activityClass: Class<*>?, val imMessage: IMMessage) : MessageEvent(activityClass)
