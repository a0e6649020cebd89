package com.valvavia.sly.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The layer of a room screen that gift animations play in, above the room's content.
 */
class GiftAnimPlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
