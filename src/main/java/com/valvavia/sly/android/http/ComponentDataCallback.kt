package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.RecommendHybridBean
import com.valvavia.sly.android.view.homerecommend.GameIndexBannerView

/**
 * A home component's items, handed over with the section they belong to.
 */
class ComponentDataCallback(view: BaseView?, type: Int, private val sectionKey: String) :
    ResponseCallback<ResponseItem<MutableList<RecommendHybridBean>>>(view, type) {

    override fun onSuccess(item: ResponseItem<MutableList<RecommendHybridBean>>?, target: BaseView?) {
        when (target) {
            is GameIndexBannerView -> target.bindData(item, sectionKey)
        }
    }
}
