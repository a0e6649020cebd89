package com.valvavia.sly.android.sdk.view

import android.content.Context
import android.util.AttributeSet

/**
 * A round image with an optional border (width in px, colour).
 */
open class CircleImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : de.hdodenhof.circleimageview.CircleImageView(context, attrs, defStyleAttr)
