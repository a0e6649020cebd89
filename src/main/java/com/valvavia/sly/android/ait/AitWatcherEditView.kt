package com.valvavia.sly.android.ait

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The chat input that knows about mentions: typing "@" asks for a member to mention
 * (onAitTyped), insertAitMember puts "@name " into the text, and aitMembers are the members still
 * mentioned in the text.
 */
class AitWatcherEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    var onAitTyped: (() -> Unit)? = null

    private val mentions = LinkedHashMap<Long, String>()

    /**
     * Set while a mention is being inserted, so the "@" it brings does not ask for another one.
     */
    private var inserting = false

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!inserting && count == 1 && s?.getOrNull(start) == '@') {
                    onAitTyped?.invoke()
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    /**
     * Puts "@name " at the cursor, in place of an "@" typed just before it.
     */
    fun insertAitMember(id: Long, name: String) {
        val editable = text ?: return
        var start = selectionStart.coerceAtLeast(0)
        if (start > 0 && editable[start - 1] == '@') {
            start--
        }
        val end = selectionEnd.coerceAtLeast(start)
        val mention = "@$name "
        inserting = true
        editable.replace(start, end, mention)
        inserting = false
        mentions[id] = name
        setSelection((start + mention.length).coerceAtMost(editable.length))
    }

    /**
     * The ids of the members whose "@name" is still in the text.
     */
    val aitMembers: List<Long>
        get() {
            val content = text?.toString().orEmpty()
            return mentions.filter { content.contains("@${it.value}") }.keys.toList()
        }

    override fun setText(text: CharSequence?, type: BufferType?) {
        // The field is built before the map during construction.
        @Suppress("SENSELESS_COMPARISON")
        if (mentions != null && text.isNullOrEmpty()) {
            mentions.clear()
        }
        super.setText(text, type)
    }
}
