/*
 * Fetches community topics by id and shows them with avatar, the name in hash marks, and
 * discussion and user counts. A tap opens the topic's posts. The subclass gives the topic limit
 * and row layout in the constructor, and a layout manager in its own init. setTopicIds starts the
 * only request, and the answer is cut to maxTopics before it is bound.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import base.BaseView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.community.TopicGroupActivity
import com.valvavia.sly.android.bean.SectionHome
import com.valvavia.sly.android.bean.community.post.TopicHotListBean
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem

/**
 * A card of community topics picked by the operators; a tap opens the topic's posts. The subclass
 * says how many topics it shows and in which row layout.
 */
abstract class TopicCardView(
    context: Context,
    attrs: AttributeSet?,
    private val maxTopics: Int,
    rowLayout: Int
) : HomeCardView(context, attrs) {

    var mSectionHome: SectionHome? = null

    /**
     * The row layout comes from the subclass, so one adapter serves both the banner form and the
     * grid form.
     */
    private val adapter = object : BaseQuickAdapter<TopicHotListBean.DataBean, BaseViewHolder>(rowLayout) {
        override fun convert(holder: BaseViewHolder, item: TopicHotListBean.DataBean) {
            bindEntry(
                holder, item.avatar, "#${item.name}#",
                context.getString(R.string.home_topic_info, item.discuss_num, item.user_num)
            )
        }
    }.apply {
        setOnItemClickListener { adapter, _, position ->
            val topic = adapter.getItemOrNull(position) as? TopicHotListBean.DataBean ?: return@setOnItemClickListener
            // The topic's posts open in a TopicGroupActivity started from the top activity. The
            // tap does nothing when there is none.
            ActivityUtils.getTopActivity()?.let { TopicGroupActivity.start(it, topic.id) }
        }
    }

    init {
        // No layout manager is set here. This init runs before the subclass's init, which then
        // picks one.
        listView.adapter = adapter
    }

    /**
     * topicIds: the topics' ids, comma separated.
     */
    fun setTopicIds(topicIds: String) {
        // The request is unpaged, with the ids passed as topic_ids. The number returned is limited
        // below.
        HomeRequest.get(
            ApiEndpoints.POST_TOPIC_RECOMMEND_LIST_PATH, mapOf("topic_ids" to topicIds),
            object : ResponseCallback<ResponseItem<TopicHotListBean>>(this, 0) {
                override fun onSuccess(item: ResponseItem<TopicHotListBean>?, target: BaseView?) {
                    // Order is kept and the rest is dropped. For example, 6 topics with maxTopics
                    // 4 show the first 4, and a null list clears and hides the card.
                    val topics = item?.data?.data?.take(maxTopics)
                    adapter.setList(topics)
                    showWhen(!topics.isNullOrEmpty())
                }
            })
    }
}
