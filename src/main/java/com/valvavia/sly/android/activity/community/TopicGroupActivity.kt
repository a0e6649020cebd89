/*
 * Lists up to 30 posts of the topic the topicId extra names, fetched as page 1 through
 * HomeRequest.getPage, in rows that reuse the home card row layout. A tap opens WebViewActivity on
 * the article detail URL built from the post's id, with the post title passed on, so a post with a
 * title gets WebViewActivity's title bar. A null or empty result shows view_home_empty through the
 * adapter's empty view.
 */
package com.valvavia.sly.android.activity.community

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.bean.community.post.PostItemBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.view.homerecommend.HomeRequest

/**
 * 话题: the posts of a community topic; a tap opens the post.
 */
class TopicGroupActivity : BaseActivity() {

    private val adapter = object : BaseQuickAdapter<PostItemBean, BaseViewHolder>(R.layout.item_home_card_row) {
        override fun convert(holder: BaseViewHolder, item: PostItemBean) {
            // getViewOrNull lets the row layout lack any of these views; missing ones are skipped.
            holder.getViewOrNull<ImageView>(R.id.entry_image)?.let {
                // Only the first image is used; null or empty images pass null, and the card
                // placeholder drawable is given with it.
                GlideImageLoader.getInstance().loadImage(context, item.images?.firstOrNull(), it, placeholder = R.drawable.ic_game_card_placeholder)
            }
            holder.getViewOrNull<TextView>(R.id.entry_name)?.text = item.title
            holder.getViewOrNull<TextView>(R.id.entry_info)?.text = item.summ
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_room_list
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.home_topic))
    }

    override fun initView() {
        findViewById<RecyclerView>(R.id.room_list).apply {
            layoutManager = LinearLayoutManager(context)
            // Qualified because inside apply the bare name adapter is the RecyclerView's own
            // property.
            adapter = this@TopicGroupActivity.adapter
        }
        // The empty view shows while the adapter's list is empty.
        adapter.setEmptyView(R.layout.view_home_empty)
    }

    override fun bindListener() {
        adapter.setOnItemClickListener { _, _, position ->
            val post = adapter.getItemOrNull(position) ?: return@setOnItemClickListener
            // The post id is appended to ARTICLE_DETAIL_PATH before buildUrl; id 7 appends "7".
            WebViewActivity.start(this, HttpUtil.buildUrl(ApiEndpoints.ARTICLE_DETAIL_PATH + post.id), post.title)
        }
    }

    override fun initData() {
        HomeRequest.getPage(
            ApiEndpoints.POST_LIST_BY_TOPIC_PATH, mapOf("topic_id" to intent.getLongExtra(EXTRA_TOPIC_ID, 0).toString()), 1, PAGE_SIZE,
            object : ResponseCallback<ResponseItem<List<PostItemBean>>>(this, 0) {
                override fun onSuccess(item: ResponseItem<List<PostItemBean>>?, target: BaseView?) {
                    // Replaces the list; null data clears it, which brings up the empty view.
                    adapter.setList(item?.data)
                }
            })
    }

    companion object {
        private const val EXTRA_TOPIC_ID = "topicId"
        private const val PAGE_SIZE = 30

        fun start(activity: Activity, topicId: Long) {
            activity.startActivity(Intent(activity, TopicGroupActivity::class.java).putExtra(EXTRA_TOPIC_ID, topicId))
        }
    }
}
