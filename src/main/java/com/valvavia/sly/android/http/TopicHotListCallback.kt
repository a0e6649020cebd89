/*
 * Hands the hot topic list to the insert-topic popup.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.community.post.TopicHotListBean
import com.valvavia.sly.android.dialog.InsertTopicPopup

class TopicHotListCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<TopicHotListBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<TopicHotListBean>?, target: BaseView?) {
        // Other targets are ignored, and the popup receives the envelope even when its data is
        // null.
        when (target) {
            is InsertTopicPopup -> target.showTopics(item)
        }
    }
}
