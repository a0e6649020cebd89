package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GamePlayRecordsActivity
import com.valvavia.sly.android.bean.PlayRecordBean
import com.valvavia.sly.android.util.RequestListener

/**
 * One page of the user's play records, for the records page; another screen gets it by code.
 */
class PlayRecordsCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<PlayRecordBean>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<PlayRecordBean>?, target: BaseView?) {
        when (target) {
            is GamePlayRecordsActivity -> target.onRecordsLoaded(item)
            is RequestListener -> target.onResult(item, reqId)
        }
    }
}
