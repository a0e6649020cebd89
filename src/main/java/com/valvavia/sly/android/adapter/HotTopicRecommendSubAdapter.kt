/*
 * Binds one topic row of a ranked hot-topic page: its rank number and badge, avatar, name,
 * discussion and participant counts, and up to three tag icons. The rank carries on across pages
 * through pageOffset, counting five topics per page. The tag icons come from the comma-separated
 * flag string.
 */
package com.valvavia.sly.android.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.community.post.TopicHotListBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.util.AppUtil

class HotTopicRecommendSubAdapter(
    layoutResId: Int,
    data: MutableList<TopicHotListBean.DataBean>?,
    private val pageOffset: Int = 0
) : BaseQuickAdapter<TopicHotListBean.DataBean, BaseViewHolder>(layoutResId, data) {


    override fun convert(baseViewHolder: BaseViewHolder, dataBean: TopicHotListBean.DataBean) {

        val itemNum = baseViewHolder.getViewOrNull<TextView>(R.id.item_num)
        itemNum?.visibility = View.VISIBLE

        // The displayed rank is 1-based. On page 1 (pageOffset 1), the third row shows 2 + 1 + 5 =
        // 8.
        baseViewHolder.setText(R.id.item_num, (baseViewHolder.layoutPosition + 1 + pageOffset * 5).toString())
        // Only the first three topics overall get the special badges. Rows with a pageOffset of 1
        // or more start at 5, so they always get rank_number_other.
        when (baseViewHolder.layoutPosition + pageOffset * 5) {
            0 -> baseViewHolder.setBackgroundResource(R.id.item_num, R.drawable.rank_number_one)
            1 -> baseViewHolder.setBackgroundResource(R.id.item_num, R.drawable.rank_number_two)
            2 -> baseViewHolder.setBackgroundResource(R.id.item_num, R.drawable.rank_number_three)
            else -> baseViewHolder.setBackgroundResource(R.id.item_num, R.drawable.rank_number_other)
        }
        GlideImageLoader.getInstance().loadImage(context, dataBean.avatar, baseViewHolder.getView<ImageView>(R.id.topic_avatar))
        baseViewHolder.setText(R.id.topic_name, "#${dataBean.name}")
        baseViewHolder.setText(R.id.tv_discuss_num, AppUtil.formatCount(dataBean.discuss_num) + " 条讨论")
        baseViewHolder.setText(R.id.tv_user_num, AppUtil.formatCount(dataBean.user_num) + " 人参与")
        // 标签，最多3个，1-新 2-热 3-活动
        baseViewHolder.setGone(R.id.iv_tag, true)
        // All tag views and the divider are hidden first, so a recycled holder never shows the
        // previous topic's tags. The divider is not shown again in this method.
        baseViewHolder.setGone(R.id.iv_tag2, true)
        baseViewHolder.setGone(R.id.iv_tag3, true)
        baseViewHolder.setGone(R.id.v_divider, true)
        if (!TextUtils.isEmpty(dataBean.flag)) {
            // Splitting "3,1" gives two entries: iv_tag gets the activity icon, iv_tag2 gets the
            // new icon, and both are made visible. Any entries past the third are ignored.
            val split = dataBean.flag.split(",")
            for (index in split.indices) {
                if (index == 0) {
                    when (split[index]) {
                        "1" -> baseViewHolder.setImageResource(R.id.iv_tag, R.mipmap.icon_topic_tag_new)
                        "2" -> baseViewHolder.setImageResource(R.id.iv_tag, R.mipmap.icon_topic_tag_hot)
                        "3" -> baseViewHolder.setImageResource(R.id.iv_tag, R.mipmap.icon_topic_tag_activity)
                    }
                    // The view is shown even for an unknown code; in that case it keeps whatever
                    // image it already had.
                    baseViewHolder.setGone(R.id.iv_tag, false)
                }
                if (index == 1) {
                    when (split[index]) {
                        "1" -> baseViewHolder.setImageResource(R.id.iv_tag2, R.mipmap.icon_topic_tag_new)
                        "2" -> baseViewHolder.setImageResource(R.id.iv_tag2, R.mipmap.icon_topic_tag_hot)
                        "3" -> baseViewHolder.setImageResource(R.id.iv_tag2, R.mipmap.icon_topic_tag_activity)
                    }
                    baseViewHolder.setGone(R.id.iv_tag2, false)
                }
                if (index == 2) {
                    when (split[index]) {
                        "1" -> baseViewHolder.setImageResource(R.id.iv_tag3, R.mipmap.icon_topic_tag_new)
                        "2" -> baseViewHolder.setImageResource(R.id.iv_tag3, R.mipmap.icon_topic_tag_hot)
                        "3" -> baseViewHolder.setImageResource(R.id.iv_tag3, R.mipmap.icon_topic_tag_activity)
                    }
                    baseViewHolder.setGone(R.id.iv_tag3, false)
                }
            }
        }
    }
}
