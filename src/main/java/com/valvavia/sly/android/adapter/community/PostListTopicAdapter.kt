/*
 * Binds each of a post's topics as one text row. The list given is copied into a mutable list for
 * the adapter.
 */
package com.valvavia.sly.android.adapter.community

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.community.post.PostItemBean

/**
 * The topics of a post as tags ("#name") under it.
 */
class PostListTopicAdapter(layoutResId: Int, data: List<PostItemBean.Topic>) :
    BaseQuickAdapter<PostItemBean.Topic, BaseViewHolder>(layoutResId, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: PostItemBean.Topic) {
        // A topic without a name still shows as a bare "#".
        holder.setText(R.id.topic_name, "#${item.name ?: ""}")
    }
}
