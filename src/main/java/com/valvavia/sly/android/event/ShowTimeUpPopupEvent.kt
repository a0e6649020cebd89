package com.valvavia.sly.android.event

/**
 * Asks for the time-up popup; duration is the value of the server notification's "duration".
 */
class ShowTimeUpPopupEvent(val duration: Long) : MessageEvent()
