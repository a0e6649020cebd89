/*
 * Passes a loaded post to either the floating post view or the post detail page; both take it
 * through a method of the same name, and other targets are ignored.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.community.PostDetailActivity
import com.valvavia.sly.android.bean.community.post.PostItemBean
import com.valvavia.sly.android.view.PostDetailFloatView

class PostDetailCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<PostItemBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<PostItemBean>?, target: BaseView?) {
        when (target) {
            is PostDetailFloatView -> target.onPostLoaded(item)
            is PostDetailActivity -> target.onPostLoaded(item)
        }
    }
}
