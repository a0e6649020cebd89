/*
 * Receives the reply to an HTTP request and forwards it to whichever view type issued it.
 * onSuccess tests the delivered view against a fixed list of types and calls that type's own
 * handler. onFailure logs the url and sends a null response to the constructor target, so every
 * handler reached that way must accept null.
 */
package com.valvavia.sly.android.dialog.society

import android.util.Log
import com.valvavia.sly.android.activity.PersonMainActivity
import com.valvavia.sly.android.activity.TeamMessageActivity
import com.valvavia.sly.android.activity.VbBaseActivity
import com.valvavia.sly.android.adapter.society.SocietyPostBase
import com.valvavia.sly.android.dialog.InsertSocietyCardPopup
import com.valvavia.sly.android.fragment.VbBaseFragment
import com.valvavia.sly.android.fragment.search.BaseSearchFragment
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.view.RecommendHotSocietyView
import com.valvavia.sly.android.view.homerecommend.HotSocietyView
import base.BaseView
import okhttp3.ResponseBody
import retrofit2.Call

class InteractRequestCallback(private val target: BaseView, private val requestId: Int, private val url: String) : ResponseCallback<ResponseItem<Any?>>(target, requestId) {
    override fun onSuccess(response: ResponseItem<Any?>?, baseView: BaseView?) {
        Log.i("requestData", "onSuccess after ${Any::class.java}")
        // Checks run top to bottom and only the first matching type is called, so a view matching
        // several types gets only the earliest branch. A view matching none of them gets nothing.
        if (baseView is VbBaseActivity<*>) {
            baseView.onResult(response, requestId)
        } else if (baseView is BaseSearchFragment) {
            baseView.onSearchResult(response, requestId)
        } else if (baseView is InsertSocietyCardPopup) {
            baseView.onCardResult(response)
        } else if (baseView is HotSocietyView) {
            baseView.onHotSocietyResult(response, requestId)
        } else if (baseView is SocietyPostBase) {
            baseView.onPostResult(response, requestId)
        } else if (baseView is VbBaseFragment<*>) {
            baseView.onResult(response, requestId)
        } else if (baseView is TeamMessageActivity) {
            baseView.onMemberLevelsLoaded(response, requestId)
        } else if (baseView is PersonMainActivity) {
            baseView.onResult(response, requestId)
        } else if (baseView is RecommendHotSocietyView) {
            baseView.onMySocietyResult(response, requestId)
        } else if (baseView is RequestListener) {
            baseView.onResult(response, requestId)
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        // super.onFailure runs first, and only then is the failure turned into a null response.
        super.onFailure(call, t)
        Log.i("requestData", "onFailure ${t?.message}, url=$url")
        // Unlike onSuccess, this switches on the constructor target rather than a passed view, and
        // it covers only four types; the other view types get no failure call.
        when (val view = target) {
            is VbBaseActivity<*> -> {
                view.onResult<Any>(null, requestId)
            }
            is BaseSearchFragment -> {
                view.onSearchResult<Any>(null, requestId)
            }
            is VbBaseFragment<*> -> {
                view.onResult<Any>(null, requestId)
            }
            is RequestListener -> {
                view.onResult<Any>(null, requestId)
            }
        }
    }
}
