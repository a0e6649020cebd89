/*
 * A MessageEvent carrying nothing except an optional target screen class.
 */
package com.valvavia.sly.android.event

class PublishDiscussSuccessEvent(activityClass: Class<*>?) : MessageEvent(activityClass)
