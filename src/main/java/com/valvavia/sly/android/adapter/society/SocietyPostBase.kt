package com.valvavia.sly.android.adapter.society

import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.bean.community.post.PostItemBean
import com.valvavia.sly.android.http.ResponseItem

/**
 * The posts of a society as a paged list; a subclass binds the rows. The posts of a page come in
 * through onPostResult with the page number: page 1 replaces the list, later pages add to it, and
 * an empty page ends the paging.
 */
abstract class SocietyPostBase(layoutResId: Int) :
    BaseQuickAdapter<PostItemBean, BaseViewHolder>(layoutResId), LoadMoreModule, BaseView {

    fun <T> onPostResult(item: ResponseItem<T>?, page: Int) {
        val posts = (item?.data as? List<*>)?.filterIsInstance<PostItemBean>().orEmpty()
        if (page <= 1) {
            setList(posts)
        } else {
            addData(posts)
        }
        if (posts.isEmpty()) {
            loadMoreModule.loadMoreEnd()
        } else {
            loadMoreModule.loadMoreComplete()
        }
    }
}
