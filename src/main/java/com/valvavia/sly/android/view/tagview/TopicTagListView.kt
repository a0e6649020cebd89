package com.valvavia.sly.android.view.tagview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R

/**
 * Topic tags ("#name") laid out in rows that wrap. In delete mode each tag carries a cross, and a
 * tap on a tag is handed to the tag click listener (which removes it).
 */
class TopicTagListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    fun interface OnTagClickListener {
        fun onTagClick(view: View?, tag: Tag?)
    }

    private val mTags = ArrayList<Tag>()
    private var deleteMode = false
    private var onTagClickListener: OnTagClickListener? = null
    private val spacing = SizeUtils.dp2px(8f)

    val tags: List<Tag>
        get() = mTags

    fun setDeleteMode(deleteMode: Boolean) {
        this.deleteMode = deleteMode
        refreshTags()
    }

    fun setOnTagClickListener(listener: OnTagClickListener) {
        onTagClickListener = listener
    }

    fun addTag(tag: Tag) {
        mTags.add(tag)
        addView(createTagView(tag))
    }

    fun addTags(tags: List<Tag>) {
        tags.forEach { addTag(it) }
    }

    fun removeTag(tag: Tag?) {
        val index = mTags.indexOf(tag)
        if (index < 0) {
            return
        }
        mTags.removeAt(index)
        removeViewAt(index)
    }

    private fun refreshTags() {
        removeAllViews()
        mTags.forEach { addView(createTagView(it)) }
    }

    private fun createTagView(tag: Tag): TextView {
        return TextView(context).apply {
            text = "#${tag.title ?: ""}"
            textSize = 12f
            gravity = Gravity.CENTER_VERTICAL
            setTextColor(ContextCompat.getColor(context, R.color.colorAccent))
            setBackgroundResource(R.drawable.shape_topic_tag)
            setPadding(SizeUtils.dp2px(10f), SizeUtils.dp2px(4f), SizeUtils.dp2px(10f), SizeUtils.dp2px(4f))
            if (deleteMode) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tag_delete, 0)
                compoundDrawablePadding = SizeUtils.dp2px(4f)
            }
            setOnClickListener { onTagClickListener?.onTagClick(it, tag) }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        val unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
        var lineWidth = 0
        var lineHeight = 0
        var widest = 0
        var height = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val childWidth = child.measuredWidth
            if (!unbounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
                widest = maxOf(widest, lineWidth - spacing)
                height += lineHeight + spacing
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += childWidth + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
        widest = maxOf(widest, lineWidth - spacing)
        height += lineHeight
        setMeasuredDimension(
            resolveSize(widest + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val right = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = child.measuredWidth
            if (x > paddingLeft && x + childWidth > right) {
                x = paddingLeft
                y += lineHeight + spacing
                lineHeight = 0
            }
            child.layout(x, y, x + childWidth, y + child.measuredHeight)
            x += childWidth + spacing
            lineHeight = maxOf(lineHeight, child.measuredHeight)
        }
    }
}
