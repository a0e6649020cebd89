/*
 * Delivers the result of a request for a list of RecommendHybridBean back to the object that
 * started it, choosing the callback by that object's runtime type. On success the parsed item and
 * the request type go to onSuccess. On failure the base class handles the error first, then a
 * smaller set of requester kinds receives null. The url is kept only for the failure log.
 */
package com.valvavia.sly.android.fragment.home

import android.util.Log
import com.valvavia.sly.android.activity.PersonMainActivity
import com.valvavia.sly.android.activity.TeamMessageActivity
import com.valvavia.sly.android.activity.VbBaseActivity
import com.valvavia.sly.android.adapter.society.SocietyPostBase
import com.valvavia.sly.android.bean.RecommendHybridBean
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

/**
 * The base class receives type, and the requester gets it back, so a requester can tell which of
 * its requests a result belongs to.
 */
class RequestCallback(
        private val requester: BaseView,
        private val type: Int,
        private val url:String
) : ResponseCallback<ResponseItem<List<RecommendHybridBean>>>(requester, type) {

    override fun onSuccess(data: ResponseItem<List<RecommendHybridBean>>?, requester: BaseView?) {
        // Logs the name of the List class, not anything taken from the data.
        Log.i("requestData", "onSuccess after ${List::class.java}")
        // This checks the requester argument of the method, which shadows the field. The branches
        // are tried in order and only the first match runs. A requester that is both a
        // VbBaseActivity and a RequestListener therefore gets only the VbBaseActivity call, and
        // reordering branches changes which method is called. Unlisted types get nothing.
        when (requester) {
            is VbBaseActivity<*> -> {
                requester.onResult(data, type)
            }
            is BaseSearchFragment -> {
                requester.onSearchResult(data, type)
            }
            is InsertSocietyCardPopup -> {
                // Only this requester kind is called without the type.
                requester.onCardResult(data)
            }
            is HotSocietyView -> {
                requester.onHotSocietyResult(data, type)
            }
            is SocietyPostBase -> {
                requester.onPostResult(data, type)
            }
            is VbBaseFragment<*> -> {
                requester.onResult(data, type)
            }
            is TeamMessageActivity -> {
                requester.onMemberLevelsLoaded(data, type)
            }
            is PersonMainActivity -> {
                requester.onResult(data, type)
            }
            is RecommendHotSocietyView -> {
                requester.onMySocietyResult(data, type)
            }
            is RequestListener -> {
                requester.onResult(data, type)
            }
            else -> {
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        // The base class handling runs before any requester sees the null result.
        super.onFailure(call, t)
        Log.i("requestData", "onFailure ${t?.message}, url=$url")
        // Only these four kinds get a null result. Others, such as HotSocietyView or
        // TeamMessageActivity, receive no call from this method when the request fails.
        when (requester) {
            is VbBaseActivity<*> -> {
                requester.onResult<Any>(null, type)
            }
            is BaseSearchFragment -> {
                requester.onSearchResult<Any>(null, type)
            }
            is VbBaseFragment<*> -> {
                requester.onResult<Any>(null, type)
            }
            is RequestListener -> {
                requester.onResult<Any>(null, type)
            }
            else -> {
            }
        }
    }

}
