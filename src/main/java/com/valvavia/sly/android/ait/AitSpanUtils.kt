package com.valvavia.sly.android.ait

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvavia.sly.android.R

/**
 * Mentions ("@name", up to the next space or colon) in a shown text stand out in the mention
 * colour; the spans already on the text stay.
 */
object AitSpanUtils {

    private val AIT_PATTERN = Regex("@[^\\s@:：]+")

    fun setAitSpan(textView: TextView) {
        val text = textView.text ?: return
        val matches = AIT_PATTERN.findAll(text).toList()
        if (matches.isEmpty()) {
            return
        }
        val color = ContextCompat.getColor(textView.context, R.color.games_ait_text)
        val builder = SpannableStringBuilder(text)
        for (match in matches) {
            builder.setSpan(
                ForegroundColorSpan(color),
                match.range.first,
                match.range.last + 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        textView.text = builder
    }
}
