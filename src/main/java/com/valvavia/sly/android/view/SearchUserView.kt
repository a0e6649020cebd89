/*
 * A search bar that passes its text to doAfterTextChanged after each edit and when the keyboard's
 * search action fires. It shows the clear icon only while the field has text, and setDarkMode
 * switches between two visual styles. The callbackEnabled flag links clearInput, the clear icon
 * and the text watcher. clearInput turns it off so that the emptying edit goes unreported, and the
 * next reported edit turns it back on.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SizeUtils
import com.noober.background.drawable.DrawableCreator
import com.valvavia.sly.android.R
import kotlinx.android.synthetic.main.view_search_user.view.*

class SearchUserView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    // Rounded light background, built only when setDarkMode first needs it; the 16dp radius is
    // converted to pixels.
    private val mLightTheme by lazy {
        DrawableCreator.Builder().setSolidColor(Color.parseColor("#F5F5F5")).setCornersRadius(SizeUtils.dp2px(16f)).build()
    }
    private val mDarkTheme by lazy {
        DrawableCreator.Builder().setSolidColor(Color.parseColor("#0AFFFFFF")).setCornersRadius(SizeUtils.dp2px(16f)).build()
    }
    // Gets the field's current text; while it is null, nothing is reported.
    var doAfterTextChanged: ((String) -> Unit)? = null

    init {
        // Inflating with this as root attaches the layout's children, so et_input and iv_clean
        // resolve in initListeners; that call must come after this line.
        inflate(context, R.layout.view_search_user, this)
        initListeners()
    }

    // Turned off by clearInput() so that clearing the text there does not report the empty text
    private var callbackEnabled = true
    // With the flag off, the watcher sees empty text and skips the callback. The flag stays off
    // until a non-empty edit is reported.
    fun clearInput() {
        callbackEnabled = false
        et_input.setText("")
        et_input.clearFocus()
    }

    private fun initListeners() {
        et_input.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The clear icon is shown only for length above zero; null text counts as zero.
                iv_clean.visibility = if ((s?.length ?: 0) > 0) View.VISIBLE else View.GONE
                // Non-empty text is always reported. Empty text is reported only while the flag is
                // on. For example, after clearInput, typing "a" is reported and turns the flag
                // back on.
                if (!s.isNullOrEmpty() || callbackEnabled) {
                    doAfterTextChanged?.invoke(s.toString())
                    callbackEnabled = true
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The search key reports the text even when it has not changed, then hides the keyboard.
        // Returning true consumes the action; other actions return false and pass on.
        et_input.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doAfterTextChanged?.invoke(et_input.text.toString())
                KeyboardUtils.hideSoftInput(et_input)
                true
            } else false
        }
        iv_clean.setOnClickListener {
            // Unlike clearInput, the clear icon turns the flag on first, so the emptying edit is
            // reported.
            callbackEnabled = true
            et_input.setText("")
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Posting runs the focus clearing after the current message, so focus the field takes
        // during attachment is dropped.
        et_input.post {
            et_input.clearFocus()
        }
    }

    private var darkMode: Boolean = false

    // Swaps the background, hint and text colours, search icon and clear icon together; darkMode
    // is only recorded for isDarkMode.
    fun setDarkMode(dark: Boolean) {
        darkMode = dark
        et_input.run {
            background = if (dark) mDarkTheme else mLightTheme
            setHintTextColor(Color.parseColor(if (dark) "#666666" else "#AFAFAF"))
            setTextColor(if (dark) Color.WHITE else Color.parseColor("#333333"))
            setCompoundDrawablesWithIntrinsicBounds(if (dark) R.drawable.ic_search_icon_dark else R.drawable.ic_search_icon, 0, 0, 0)
        }
        iv_clean.setImageResource(if (dark) R.drawable.ic_search_clear_dark else R.drawable.ic_search_clear)
    }

    fun isDarkMode(): Boolean {
        return darkMode
    }
}
