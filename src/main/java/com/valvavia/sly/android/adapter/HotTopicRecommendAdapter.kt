/*
 * Binds pages of hot topics, one list per row, each into a nested RecyclerView whose sub-adapter
 * and width depend on itemType. Type 0 uses HotTopicRecommendSubAdapter, with the row position as
 * its page offset so rank numbers carry on across pages. Types 1 and 2 use HotTopicHomeSubAdapter.
 * Row padding and width depend on where the row sits and on whether there is only one page.
 * Tapping an inner row opens TopicGroupActivity for that topic and sends a tracking event whose
 * category follows itemType.
 */
package com.valvavia.sly.android.adapter

import android.app.Activity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.behavior.setWidth
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.community.TopicGroupActivity
import com.valvavia.sly.android.bean.community.post.TopicHotListBean
import com.valvavia.sly.android.util.EventTracker

/**
 * itemType picks the sub-adapter, the widths and the tracking category, and only 0, 1 and 2 are
 * handled. When activity is null, a tap is still tracked but opens nothing.
 */
class HotTopicRecommendAdapter(
    layoutResId: Int,
    data: MutableList<List<TopicHotListBean.DataBean>>?,
    private val activity: Activity?,
    private val itemType: Int = 0
) :
    BaseQuickAdapter<List<TopicHotListBean.DataBean>, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: List<TopicHotListBean.DataBean>) {

        val position = helper.layoutPosition
        // Edge rows get the outer margin. With three pages, row 0 gets fb_top_margin on the left,
        // row 2 gets banner_radius on the left and fb_top_margin on the right, and row 1 gets only
        // banner_radius on the left. A single page matches the 0 branch first, so it gets
        // fb_top_margin on both sides.
        when (position) {
            0 -> if (data.size == 1) {
                helper.itemView.setPadding(
                    context.resources.getDimensionPixelOffset(R.dimen.fb_top_margin),
                    0,
                    context.resources.getDimensionPixelOffset(R.dimen.fb_top_margin),
                    0
                )
            } else {
                helper.itemView.setPadding(
                    context.resources.getDimensionPixelOffset(R.dimen.fb_top_margin),
                    0,
                    0,
                    0
                )

            }
            itemCount - 1 -> {
                helper.itemView.setPadding(
                    context.resources.getDimensionPixelOffset(R.dimen.banner_radius),
                    0,
                    context.resources.getDimensionPixelOffset(R.dimen.fb_top_margin),
                    0
                )
            }
            else -> helper.itemView.setPadding(
                context.resources.getDimensionPixelOffset(R.dimen.banner_radius),
                0,
                0,
                0
            )
        }
        val itemRV: RecyclerView = helper.getView(R.id.item_rv)
        // One page fills the screen less a margin on each side. For example, a 1080 px screen at
        // 3x density with type 0 gives 1080 - 48 * 2 = 984 px. With several pages, each row uses a
        // fixed width instead.
        if (data.size == 1) {
            if (itemType == 0) {
                itemRV.setWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(16f) * 2)
            } else if (itemType == 1 || itemType == 2) {
                itemRV.setWidth(ScreenUtils.getScreenWidth() - SizeUtils.dp2px(29f) * 2)
            }
        } else {
            if (itemType == 0) {
                itemRV.setWidth(SizeUtils.dp2px(290f))
            } else if (itemType == 1 || itemType == 2) {
                itemRV.setWidth(SizeUtils.dp2px(270f))
            }
        }


        itemRV.setHasFixedSize(true)
        itemRV.isNestedScrollingEnabled = false
        // A new layout manager and a new adapter are built on every bind, so the inner list never
        // keeps the previous page of a recycled row.
        itemRV.layoutManager = LinearLayoutManager(itemRV.context)

        if (itemType == 0) {
            // Passing the row position as pageOffset makes the ranks on the second page start at
            // 6.
            val adapter = HotTopicRecommendSubAdapter(
                R.layout.item_insert_topic_v2,
                item.toMutableList(),
                helper.layoutPosition
            )
            adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                activity?.let {
                    // data[i] is read from the clicked sub-adapter, so the id is always the tapped
                    // topic's.
                    TopicGroupActivity.start(it, (baseQuickAdapter as HotTopicRecommendSubAdapter).data[i].id)
                }
                EventTracker.trackEvent(activity,
                    null,"社区","热门话题","${(baseQuickAdapter as HotTopicRecommendSubAdapter).data[i].id}")

            }
            itemRV.adapter = adapter
        } else if (itemType == 1 || itemType == 2) {
            val adapter = HotTopicHomeSubAdapter(
                R.layout.item_insert_topic_white,
                item.toMutableList(),
                itemType
            )
            adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
                activity?.let {
                    TopicGroupActivity.start(it, (baseQuickAdapter as HotTopicHomeSubAdapter).data[i].id)
                }
                // The two home types send the same topic id under different category labels.
                if (itemType==1){
                    EventTracker.trackEvent(activity,
                        null,"主页层","热门话题","${(baseQuickAdapter as HotTopicHomeSubAdapter).data[i].id}")

                }else if (itemType==2){
                    EventTracker.trackEvent(activity,
                        null,"派对主页","热门话题","${(baseQuickAdapter as HotTopicHomeSubAdapter).data[i].id}")

                }
            }
            itemRV.adapter = adapter
        }

    }
}
