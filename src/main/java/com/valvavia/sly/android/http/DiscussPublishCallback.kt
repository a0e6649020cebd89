package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.PublishDiscussActivity

/**
 * The answer to posting a discussion, for the writing screen.
 */
class DiscussPublishCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        if (target is PublishDiscussActivity) {
            target.onDiscussPublished(item)
        }
    }
}
