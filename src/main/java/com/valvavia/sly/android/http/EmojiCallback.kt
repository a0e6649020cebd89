package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.ChatFaceBean
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.view.ChatFaceItemView

/**
 * The emojis of one pack: the face grid that asked shows them; another screen gets them by code.
 */
class EmojiCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<MutableList<ChatFaceBean>>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<MutableList<ChatFaceBean>>?, target: BaseView?) {
        when (target) {
            is ChatFaceItemView -> target.setFaces(item?.data)
            is RequestListener -> target.onResult(item, reqId)
        }
    }
}
