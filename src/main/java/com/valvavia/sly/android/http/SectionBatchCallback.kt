/*
 * Hands a batch of home sections to the recommend fragment.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.SectionBatchBean
import com.valvavia.sly.android.fragment.RecommendFragmentV2

/**
 * Data is a JSON array, so T names a List of sections.
 */
class SectionBatchCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<List<SectionBatchBean>>>(view, type) {

    override fun onSuccess(item: ResponseItem<List<SectionBatchBean>>?, target: BaseView?) {
        // Any other target is ignored.
        when (target) {
            is RecommendFragmentV2 -> target.onSectionBatchLoaded(item)
        }
    }
}
