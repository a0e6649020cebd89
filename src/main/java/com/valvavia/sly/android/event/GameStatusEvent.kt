/*
 * A MessageEvent with no fields; activityClass is always null here.
 */
package com.valvavia.sly.android.event

class GameStatusEvent : MessageEvent()
