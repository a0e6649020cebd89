package com.valvavia.sly.android.view.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.SizeUtils

/**
 * A text with its icon (the compound drawables of the layout or of setCompoundDrawables…): the
 * icon keeps a fixed gap to the text, as the entries of the "me" page show them.
 */
class DrawableText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        if (compoundDrawablePadding == 0) {
            compoundDrawablePadding = SizeUtils.dp2px(DRAWABLE_PADDING_DP)
        }
    }

    companion object {
        private const val DRAWABLE_PADDING_DP = 8f
    }
}
