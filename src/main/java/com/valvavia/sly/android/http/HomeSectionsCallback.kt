/*
 * Hands the home sections to the recommend fragment; requestHomeSections passes the caller's
 * position as the request code, not the device type.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.SectionHome
import com.valvavia.sly.android.fragment.RecommendFragmentV2

class HomeSectionsCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<List<SectionHome>>>(view, type) {

    override fun onSuccess(item: ResponseItem<List<SectionHome>>?, target: BaseView?) {
        when (target) {
            is RecommendFragmentV2 -> target.onSectionsLoaded(item)
        }
    }
}
