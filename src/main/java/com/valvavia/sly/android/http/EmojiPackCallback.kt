package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.ChatFacePackBean
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.view.ChatFacePanelView

/**
 * The emoji packs: the face panel that asked shows their tabs; another screen gets them by code.
 */
class EmojiPackCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<List<ChatFacePackBean>>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<List<ChatFacePackBean>>?, target: BaseView?) {
        when (target) {
            is ChatFacePanelView -> target.bindFacePacks(item)
            is RequestListener -> target.onResult(item, reqId)
        }
    }
}
