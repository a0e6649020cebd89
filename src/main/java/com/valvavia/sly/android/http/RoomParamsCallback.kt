package com.valvavia.sly.android.http

import base.BaseView
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.bean.room.RoomParamBean
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.fragment.OpenRoomFragment
import com.valvavia.sly.android.util.RequestListener
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * The room settings for opening a room with a game. The open-room page also hears a refusal
 * (real-name, minor or face check codes) as an answer with that errcode, to show the matching
 * popup.
 */
class RoomParamsCallback(private val view: BaseView, private val reqId: Int, gameId: Long) :
    ResponseCallback<ResponseItem<RoomParamBean>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<RoomParamBean>?, target: BaseView?) {
        when (target) {
            is OpenRoomFragment -> item?.let { target.handleRoomInfo(it) }
            is RequestListener -> target.onResult(item, reqId)
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        super.onFailure(call, t)
        if (view is OpenRoomFragment && t is ApiException) {
            val data = t.data?.let {
                try {
                    GsonUtils.fromJson(it, RoomParamBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }
            view.handleRoomInfo(ResponseItem(data, t.errorCode, t.message, 0))
        }
    }
}
