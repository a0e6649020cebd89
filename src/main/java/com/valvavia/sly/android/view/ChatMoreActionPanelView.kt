/*
 * Shows a fixed grid of chat extra actions, four columns wide, built from three entries: gift,
 * society and card. Each entry is a Triple of a mode id, a localized label and an icon resource. A
 * tap looks up the entry by position and passes its mode id to onActionClickListener.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R

class ChatMoreActionPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context,attrs, defStyleAttr) {

    private val mAdapter: BaseQuickAdapter<Triple<Int, String, Int>, BaseViewHolder> by lazy {
        initAdapter()
    }
    /**
     * Lazy, so it is built on first use in init, after the superclass constructor has made context
     * available.
     */
    private val mActionItems: List<Triple<Int, String, Int>> by lazy {
        createActionItems()
    }

    /**
     * Receives one of the MODE constants; while this is null, taps do nothing.
     */
    var onActionClickListener: ((Int) -> Unit)? = null

    init {
        layoutManager = androidx.recyclerview.widget.GridLayoutManager(context, 4)
        addItemDecoration(SpacingDecoration(SizeUtils.dp2px(10f), SizeUtils.dp2px(10f), false))
        setPadding(
            SizeUtils.dp2px(15f), SizeUtils.dp2px(27f),
            SizeUtils.dp2px(15f), SizeUtils.dp2px(10f)
        )
        // The position indexes mActionItems directly, which is valid because the same list is
        // given to setList.
        mAdapter.setOnItemClickListener { _, _, position ->
            onActionClickListener?.invoke(mActionItems[position].first)
        }
        mAdapter.setList(mActionItems)
        adapter = mAdapter
    }

    private fun initAdapter(): BaseQuickAdapter<Triple<Int, String, Int>, BaseViewHolder> {
        return object : BaseQuickAdapter<Triple<Int, String, Int>, BaseViewHolder>(R.layout.item_chat_more_action) {
            /**
             * The second value of the Triple is the label text and the third is the drawable shown
             * as the icon.
             */
            override fun convert(helper: BaseViewHolder, item: Triple<Int, String, Int>) {
                helper.setText(R.id.tv_action_name, item.second)
                val imageView = helper.getView<ImageView>(R.id.iv_action_icon)
                imageView.setImageResource(item.third)
            }
        }
    }

    private fun createActionItems(): List<Triple<Int, String, Int>> {
        return listOf(
            Triple(MODE_ZERO, context.getString(R.string.chat_more_gift), R.drawable.ic_chat_more_gift),
            Triple(MODE_ONE, context.getString(R.string.chat_more_society), R.drawable.ic_chat_more_society),
            Triple(MODE_TWO, context.getString(R.string.chat_more_card), R.drawable.ic_chat_personal_card)
        )
    }

    /**
     * These ids are what onActionClickListener receives: 0 for gift, 1 for society, 2 for card.
     */
    companion object {
        const val MODE_ZERO = 0
        const val MODE_ONE = 1
        const val MODE_TWO = 2
    }
}
