/*
 * Delivers one section's games to the hot-games screen or the recommend list screen.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.IndexHotGameActivity
import com.valvavia.sly.android.activity.IndexThreeARecommendActivity
import com.valvavia.sly.android.bean.SectionGameBean

class SectionGameCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<SectionGameBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<SectionGameBean>?, target: BaseView?) {
        // Each screen has its own handler, and each gets the envelope as is.
        when (target) {
            is IndexHotGameActivity -> target.showData(item)
            is IndexThreeARecommendActivity -> target.onPageLoaded(item)
        }
    }
}
