/*
 * Routes the response of a request back to the view that issued it. On success, onSuccess checks
 * target against a fixed chain of types and calls the result method of the first type that
 * matches, passing the request code the callback was built with. On failure, onFailure runs the
 * base handling first, logs the url, and then hands a null result to owner if owner is one of four
 * types.
 */
package com.valvavia.sly.android.activity.society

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

class CreateSocietyCallback(
    private val owner: BaseView,
    private val code: Int,
    private val url: String
) : ResponseCallback<ResponseItem<Any>>(owner, code) {
    override fun onSuccess(result: ResponseItem<Any>?, target: BaseView?) {
        Log.i("requestData", "onSuccess after "+Any::class.java)
        // Order matters here: the first matching branch wins. A target that fits two of these
        // types only receives the call of the earlier branch.
        if (target is VbBaseActivity<*>)
            target.onResult(result, code)
        else if (target is BaseSearchFragment)
            target.onSearchResult(result, code)
        else if (target is InsertSocietyCardPopup)
            target.onCardResult(result)
        else if (target is HotSocietyView)
            target.onHotSocietyResult(result, code)
        else if (target is SocietyPostBase)
            target.onPostResult(result, code)
        else if (target is VbBaseFragment<*>)
            target.onResult(result, code)
        else if (target is TeamMessageActivity)
            target.onMemberLevelsLoaded(result, code)
        else if (target is PersonMainActivity)
            target.onResult(result, code)
        else if (target is RecommendHotSocietyView)
            target.onMySocietyResult(result, code)
        else if (target is RequestListener) {
            target.onResult(result, code)
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        super.onFailure(call, t)
        Log.i("requestData", "onFailure ${t?.message}, url=$url")
        // Only these four kinds are told about a failure, each with a null result and the same
        // code. A popup or a society view that onSuccess would serve gets nothing beyond
        // super.onFailure.
        if (owner is VbBaseActivity<*>)
            owner.onResult<Any>(null, code)
        else if (owner is BaseSearchFragment)
            owner.onSearchResult<Any>(null, code)
        else if (owner is VbBaseFragment<*>)
            owner.onResult<Any>(null, code)
        else if (owner is RequestListener) {
            owner.onResult<Any>(null, code)
        }
    }
}
