/*
 * Delivers recommended societies to the hot society view; requestHotSocieties sends the request
 * with code 0, and any other target gets nothing.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.society.SocietySquareItem
import com.valvavia.sly.android.view.RecommendHotSocietyView

class HotSocietyCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<List<SocietySquareItem>>>(view, type) {

    override fun onSuccess(item: ResponseItem<List<SocietySquareItem>>?, target: BaseView?) {
        when (target) {
            is RecommendHotSocietyView -> target.onHotSocietiesLoaded(item)
        }
    }
}
