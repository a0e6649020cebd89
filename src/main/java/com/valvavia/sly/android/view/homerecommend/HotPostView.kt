/*
 * Shows the first page of the hot post ranking as vertical rows and opens a post's detail page in
 * a WebViewActivity on a tap. The card requests once while it is constructed and stores the time
 * of each request in loadedAt. setAutoRefresh then compares that time against a one-minute limit
 * before it asks again.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import base.BaseView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.bean.community.post.PostItemBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem

/**
 * 帖子榜: the hottest community posts, one row each; a tap opens the post. While the card is on
 * screen the ranking is renewed when it has grown old.
 */
class HotPostView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    /**
     * Holds the elapsedRealtime value of the last request. This clock counts from boot and does
     * not follow changes to the wall clock. 0 means no request yet.
     */
    private var loadedAt = 0L

    private val adapter = object : BaseQuickAdapter<PostItemBean, BaseViewHolder>(R.layout.item_home_card_row) {
        override fun convert(holder: BaseViewHolder, item: PostItemBean) {
            // The row takes the post's first image (null when there are none), its title, and its
            // summary as the info line.
            bindEntry(holder, item.images?.firstOrNull(), item.title, item.summ)
        }
    }.apply {
        setOnItemClickListener { adapter, _, position ->
            val post = adapter.getItemOrNull(position) as? PostItemBean ?: return@setOnItemClickListener
            val activity = ActivityUtils.getTopActivity() ?: return@setOnItemClickListener
            // The detail URL is ARTICLE_DETAIL_PATH with the post id appended, built on the API
            // base URL.
            WebViewActivity.start(activity, HttpUtil.buildUrl(ApiEndpoints.ARTICLE_DETAIL_PATH + post.id), post.title)
        }
    }

    init {
        useVerticalList()
        listView.adapter = adapter
        // The ranking is requested as soon as the card is built, without waiting for the page.
        refreshData()
    }

    fun refreshData() {
        // The time is taken when the request starts, not when it answers. A failing request
        // therefore also holds off auto refresh for a minute, instead of being repeated on every
        // call.
        loadedAt = SystemClock.elapsedRealtime()
        HomeRequest.getPage(
            ApiEndpoints.POST_RANK_HOT_LIST_PATH, emptyMap(), 1, PAGE_SIZE,
            object : ResponseCallback<ResponseItem<List<PostItemBean>>>(this, 0) {
                override fun onSuccess(item: ResponseItem<List<PostItemBean>>?, target: BaseView?) {
                    // A null data clears the list as well as hiding the card.
                    adapter.setList(item?.data)
                    showWhen(!item?.data.isNullOrEmpty())
                }
            })
    }

    /**
     * Asked after the feed settles: with autoRefresh on, a shown card whose ranking is older than a
     * minute loads it again.
     */
    fun setAutoRefresh(autoRefresh: Boolean) {
        // Requires both VISIBLE and isShown, so a card hidden by an empty or failed answer never
        // refreshes itself. For example, with loadedAt 10_000, a call at 75_000 reloads (65_000 >
        // 60_000), while a call at 70_000 does not.
        if (autoRefresh && visibility == View.VISIBLE && isShown
            && SystemClock.elapsedRealtime() - loadedAt > AUTO_REFRESH_MILLIS
        ) {
            refreshData()
        }
    }

    companion object {
        /**
         * Only the first page is asked for, with this many posts.
         */
        private const val PAGE_SIZE = 5
        private const val AUTO_REFRESH_MILLIS = 60_000L
    }
}
