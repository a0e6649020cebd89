package com.valvavia.sly.android.event

/**
 * Asks for the guide popup of one type. args holds the target views the guide points at.
 */
class GuidePopupEvent(val type: Int, val args: Any?) : MessageEvent()
