package com.valvavia.sly.android.adapter.community

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.community.post.TopicHotListBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.util.AppUtil

/**
 * The topics one can insert into a post, a page at a time: picture, name and how many discuss it
 * and take part. Shares its row layout with the hot-topic list, without the rank numbers.
 */
class InsertTopicAdapter(layoutResId: Int, data: MutableList<TopicHotListBean.DataBean>?) :
    BaseQuickAdapter<TopicHotListBean.DataBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: TopicHotListBean.DataBean) {
        holder.setGone(R.id.item_num, true)
        GlideImageLoader.getInstance().loadImage(context, item.avatar, holder.getView<ImageView>(R.id.topic_avatar))
        holder.setText(R.id.topic_name, "#${item.name}")
        holder.setText(R.id.tv_discuss_num, AppUtil.formatCount(item.discuss_num) + " 条讨论")
        holder.setText(R.id.tv_user_num, AppUtil.formatCount(item.user_num) + " 人参与")
        holder.setGone(R.id.iv_tag, true)
        holder.setGone(R.id.iv_tag2, true)
        holder.setGone(R.id.iv_tag3, true)
        holder.setGone(R.id.v_divider, false)
    }
}
