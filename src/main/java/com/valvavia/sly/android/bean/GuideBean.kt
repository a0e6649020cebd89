package com.valvavia.sly.android.bean

import android.graphics.Outline
import android.graphics.Rect

/**
 * One step of a guide popup: the outlined target and the tip placed beside it.
 */
data class GuideBean(
    var type: Int = 0,
    var orientationInt: Int = 0,
    var rect: Rect? = null,
    var outline: Outline? = null,
    var tipMsg: String? = null
)
