package com.valvavia.sly.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.community.post.TopicHotListBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.util.AppUtil

/**
 * The hot topics of one page on the home (itemType 1) and party home (itemType 2) cards: the
 * topic's picture, name and how many take part, without rank numbers. The party home card adds the
 * number of discussions.
 */
class HotTopicHomeSubAdapter(
    layoutResId: Int,
    data: MutableList<TopicHotListBean.DataBean>?,
    private val itemType: Int = 1
) : BaseQuickAdapter<TopicHotListBean.DataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: TopicHotListBean.DataBean) {
        GlideImageLoader.getInstance().loadImage(context, item.avatar, holder.getView<ImageView>(R.id.topic_avatar))
        holder.setText(R.id.topic_name, "#${item.name}")
        holder.setText(R.id.tv_user_num, AppUtil.formatCount(item.user_num) + " 人参与")
        holder.setText(R.id.tv_discuss_num, AppUtil.formatCount(item.discuss_num) + " 条讨论")
        holder.setGone(R.id.tv_discuss_num, itemType != 2)
    }
}
