/*
 * Runs after the description TextView has been laid out. When the text needs more than three
 * lines, it shows the activity's more icon and replaces the text with a shortened copy that ends
 * in an ellipsis; otherwise it hides the icon.
 */
package com.valvavia.sly.android.activity

import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.valvavia.sly.android.databinding.ActivityGameDetailV3Binding

class DescriptionTrimRunnable(
    private val rootView: View,
    private val textView: TextView,
    private val activity: GameDetailActivity
) : Runnable {
    override fun run() {
        LogUtils.iTag("GameDetailActivity", "" + textView.lineCount + ", ${textView.maxLines}")
        if (textView.lineCount > 3) {
            activity.viewBinding?.moreImg?.visibility = View.VISIBLE
            // Cut the text to three lines and end it with an ellipsis
            textView.maxLines = 3
            // This takes the end offset of line three from the current layout and steps back five
            // characters to leave room for the dots. For example, an end of 120 keeps 115
            // characters, and an end below 5 keeps none.
            val end = (textView.layout.getLineEnd(textView.maxLines - 1) - 5).coerceAtLeast(0)
            textView.text = textView.text.subSequence(0, end)
            textView.append("...")
        } else {
            activity.viewBinding?.moreImg?.visibility = View.GONE
        }
    }
}
