/*
 * Shows a single community post, picked by id, as a full-width banner and opens its detail page on
 * a tap. Nothing loads until setPostId is called. An empty id hides the card. Otherwise the post
 * is fetched with an unpaged request and wrapped in a one-item list for the adapter.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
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
 * 社区推荐贴: one community post the operators recommend, with its picture and summary; a tap
 * opens the post.
 */
class MainRecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    private val adapter = object : BaseQuickAdapter<PostItemBean, BaseViewHolder>(R.layout.item_home_banner_full) {
        override fun convert(holder: BaseViewHolder, item: PostItemBean) {
            // The caption falls back to the summary only when the title is null. An empty title is
            // shown as it is.
            bindEntry(holder, item.images?.firstOrNull(), item.title ?: item.summ, null)
        }
    }.apply {
        setOnItemClickListener { adapter, _, position ->
            val post = adapter.getItemOrNull(position) as? PostItemBean ?: return@setOnItemClickListener
            val activity = ActivityUtils.getTopActivity() ?: return@setOnItemClickListener
            // The post opens in a WebViewActivity at ARTICLE_DETAIL_PATH plus the post id, with
            // the title as the page title.
            WebViewActivity.start(activity, HttpUtil.buildUrl(ApiEndpoints.ARTICLE_DETAIL_PATH + post.id), post.title)
        }
    }

    /**
     * Unlike most cards, the constructor makes no request. The post id must come from setPostId.
     */
    init {
        useVerticalList()
        listView.adapter = adapter
    }

    fun setPostId(postId: String) {
        // An empty id hides the card without a request.
        if (postId.isEmpty()) {
            showWhen(false)
            return
        }
        HomeRequest.get(
            ApiEndpoints.POST_ITEM_PATH, mapOf("post_id" to postId),
            object : ResponseCallback<ResponseItem<PostItemBean>>(this, 0) {
                override fun onSuccess(item: ResponseItem<PostItemBean>?, target: BaseView?) {
                    val post = item?.data
                    // A null post gives a null list, which clears the banner.
                    adapter.setList(post?.let { listOf(it) })
                    showWhen(post != null)
                }
            })
    }
}
