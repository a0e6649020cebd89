/*
 * A MessageEvent with no fields; its activityClass is always null.
 */
package com.valvavia.sly.android.event

class ClosePayPageEvent : MessageEvent()
