package com.valvavia.sly.android.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.valvavia.sly.android.R

/**
 * The header of screens that lay out their own title bar: a back button, a centred title and an
 * optional text action on the right, over a background whose opacity can be changed (to fade it
 * in over a picture, say).
 */
class HeaderBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val backgroundView: BackgroundView
    private val backView: ImageView
    private val titleView: TextView
    private val rightView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_header_bar, this, true)
        backgroundView = findViewById(R.id.header_bar_bg)
        backView = findViewById(R.id.header_bar_back)
        titleView = findViewById(R.id.header_bar_title)
        rightView = findViewById(R.id.header_bar_right)
    }

    /**
     * Sets the title and the right action's text; a null one stays as it is, an empty right text
     * hides the action.
     */
    fun setTitle(title: String? = null, rightText: String? = null): HeaderBarView {
        title?.let { titleView.text = it }
        rightText?.let {
            rightView.text = it
            rightView.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
        }
        return this
    }

    fun getBackgroundView(): BackgroundView {
        return backgroundView
    }

    fun setOnBackClick(onClick: () -> Unit) {
        backView.setOnClickListener { onClick() }
    }

    fun setOnRightClick(onClick: () -> Unit) {
        rightView.setOnClickListener { onClick() }
    }

    /**
     * The header's background; its opacity goes from 0 (transparent) to 255.
     */
    class BackgroundView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : View(context, attrs) {

        fun setBackgroundAlpha(alpha: Int) {
            background?.mutate()?.alpha = alpha.coerceIn(0, 255)
        }
    }
}
