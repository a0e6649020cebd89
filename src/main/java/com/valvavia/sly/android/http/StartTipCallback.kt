package com.valvavia.sly.android.http

import base.BaseView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.bean.GameStartTipBean
import com.valvavia.sly.android.util.RequestListener

/**
 * The start tip of a game (its text and tutorial video). It is kept under "game_start_tip", where
 * the game guide reads it, and handed to the screen that asked by code.
 */
class StartTipCallback(view: BaseView, private val reqId: Int, gameId: Long) :
    ResponseCallback<ResponseItem<GameStartTipBean>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<GameStartTipBean>?, target: BaseView?) {
        item?.data?.let {
            CacheMemoryStaticUtils.put("game_start_tip", it)
        }
        (target as? RequestListener)?.onResult(item, reqId)
    }
}
