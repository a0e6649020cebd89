package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.ChatFaceBean
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.view.ChatFaceItemView
import com.valvavia.sly.android.view.gifview.FaceSpanUtil

/**
 * The emojis of one pack: their pictures are kept for the faces in shown texts, the face grid
 * that asked shows them, another screen gets them by code.
 */
class EmojiCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<MutableList<ChatFaceBean>>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<MutableList<ChatFaceBean>>?, target: BaseView?) {
        FaceSpanUtil.addFaces(item?.data)
        when (target) {
            is ChatFaceItemView -> target.setFaces(item?.data)
            is RequestListener -> target.onResult(item, reqId)
        }
    }
}
