/*
 * A MessageEvent with no fields; its activityClass is always null.
 */
package com.valvavia.sly.android.event.nim

import com.valvavia.sly.android.event.MessageEvent

class RefreshNimUnReadNumEvent : MessageEvent()
