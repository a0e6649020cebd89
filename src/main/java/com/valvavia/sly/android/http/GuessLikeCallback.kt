/*
 * Delivers the games the user may like to the home recommend fragment; requestGuessLikeList sends
 * the request with code 0, and other targets are ignored.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.GuessLikeListBean
import com.valvavia.sly.android.fragment.RecommendFragmentV2

class GuessLikeCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<GuessLikeListBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<GuessLikeListBean>?, target: BaseView?) {
        when (target) {
            is RecommendFragmentV2 -> target.onGuessLikeLoaded(item)
        }
    }
}
