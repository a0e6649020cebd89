/*
 * Carries commentID to the screen named by activityClass, which may be null.
 */
package com.valvavia.sly.android.event

class CommentTestDeleteEvent(activityClass: Class<*>?, val commentID: Long) : MessageEvent(activityClass)
