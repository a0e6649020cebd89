/*
 * Shows the first three recommended societies as vertical rows and opens a society on a tap.
 * reload runs once in init and may be called again. Its answer goes through onHotSocietyResult,
 * which accepts only the card's own request code and keeps only SocietySquareItem entries.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import base.BaseView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.bean.society.SocietySquareItem
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem

/**
 * 热门社团: societies to join, one row each with the creator's avatar and name; a tap opens the
 * society.
 */
class HotSocietyView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    private val adapter = object : BaseQuickAdapter<SocietySquareItem, BaseViewHolder>(R.layout.item_home_card_row) {
        override fun convert(holder: BaseViewHolder, item: SocietySquareItem) {
            // The info line is the home_society_no string filled with the society number. A null
            // number becomes "".
            bindEntry(holder, item.avatar, item.displayName, context.getString(R.string.home_society_no, item.societyNo ?: ""))
        }
    }.apply {
        // The tap opens jumpTo target 1001 with the societyNo, and only when the top activity is a
        // SlyActivity.
        setOnItemClickListener { adapter, _, position ->
            val society = adapter.getItemOrNull(position) as? SocietySquareItem ?: return@setOnItemClickListener
            (ActivityUtils.getTopActivity() as? SlyActivity)?.jumpTo(1001, Bundle().apply {
                putString("societyNo", society.societyNo)
            })
        }
    }

    init {
        useVerticalList()
        listView.adapter = adapter
        // The first load happens in the constructor. Later calls to reload replace the list.
        reload()
    }

    fun reload() {
        HomeRequest.getPage(
            ApiEndpoints.SOCIETY_RECOMMEND_PATH, emptyMap(), 1, PAGE_SIZE,
            object : ResponseCallback<ResponseItem<List<SocietySquareItem>>>(this, REQUEST_HOT_SOCIETY) {
                override fun onSuccess(item: ResponseItem<List<SocietySquareItem>>?, target: BaseView?) {
                    // The answer is routed through onHotSocietyResult with the same code, so this
                    // callback and any outside caller share one path.
                    onHotSocietyResult(item, REQUEST_HOT_SOCIETY)
                }
            })
    }

    /**
     * The societies of this card's request; answers of other requests are not for this list.
     */
    fun <T> onHotSocietyResult(item: ResponseItem<T>?, code: Int) {
        // Answers tagged with any other request code are ignored, and the list and visibility stay
        // as they were.
        if (code != REQUEST_HOT_SOCIETY) {
            return
        }
        // The data is untyped here. A non-list or null data becomes an empty list and hides the
        // card. Elements of other types are dropped, so 3 items with 1 foreign one show 2.
        val societies = (item?.data as? List<*>)?.filterIsInstance<SocietySquareItem>().orEmpty()
        adapter.setList(societies)
        showWhen(societies.isNotEmpty())
    }

    companion object {
        private const val PAGE_SIZE = 3
        /**
         * This is the code carried by the card's own request and checked by onHotSocietyResult.
         */
        private const val REQUEST_HOT_SOCIETY = 0x0501
    }
}
