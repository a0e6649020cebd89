/*
 * Caches the unread message count in memory, then passes the response to whichever of four message
 * screens made the request.
 */
package com.valvavia.sly.android.http

import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.activity.MessageActivity
import com.valvavia.sly.android.bean.MessageUnReadBean
import com.valvavia.sly.android.fragment.MessageCenterFragment
import com.valvavia.sly.android.fragment.MessageCenterNewFragment
import com.valvavia.sly.android.util.AppUtil
import base.BaseView

class MessageUnreadCallback(val view: BaseView, val type: Int) :
    ResponseCallback<ResponseItem<MessageUnReadBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<MessageUnReadBean>?, target: BaseView?) {
        // The cache is updated only when data is present, with the count worked out by
        // AppUtil.getUnreadNum and stored under a fixed key.
        item?.data?.let {
            CacheMemoryStaticUtils.put(
                "CATCH_MEMORY_SLY_MSG_UNREAD_NUM",
                AppUtil.getUnreadNum(it))
        }
        // Dispatch runs even when item or its data is null, so each of these screens can receive a
        // null response.
        when (target) {
            is MessageCenterNewFragment -> target.onUnReadMessages(item)
            is MainActivity -> target.onUnReadMessages(item)
            is MessageCenterFragment -> target.onUnReadMessages(item)
            is MessageActivity -> target.onUnReadMessages(item)
        }
    }
}
