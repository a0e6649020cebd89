/*
 * Delivers society ranking responses to one of four screens. Only SocietyRecommendationActivity
 * also receives the request type, and any other target, or a null one, gets nothing.
 */
package com.valvavia.sly.android.http

import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.activity.society.SocietyRecommendationActivity
import com.valvavia.sly.android.activity.society.SocietySquareActivity
import com.valvavia.sly.android.fragment.GameDetailRankingFragment
import base.BaseView

/**
 * Only onSuccess is overridden here, so failures are left entirely to ResponseCallback.
 */
class SocietyRankingCallback(val view: BaseView, val type: Int) : ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        when (target) {
            is SocietyRecommendationActivity -> target.onSocietyResult(item, type)
            is GameDetailRankingFragment -> target.onSocietyResult(item)
            is WebViewActivity -> target.onSocietyResult(item)
            is SocietySquareActivity -> target.onSocietyResult(item)
        }
    }
}
