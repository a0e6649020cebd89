/*
 * Handles responses that carry a list of society member levels and passes each result, tagged with
 * the stored request code, to a method chosen by the receiver's type. On success the receiver is
 * the view parameter. On failure it is the target given at construction, and fewer types are
 * handled there.
 */
package com.valvavia.sly.android.activity

import android.util.Log
import com.valvavia.sly.android.adapter.society.SocietyPostBase
import com.valvavia.sly.android.bean.society.SocietyMemberLevelBean
import com.valvavia.sly.android.dialog.InsertSocietyCardPopup
import com.valvavia.sly.android.fragment.VbBaseFragment
import com.valvavia.sly.android.fragment.search.BaseSearchFragment
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.view.RecommendHotSocietyView
import com.valvavia.sly.android.view.homerecommend.HotSocietyView
import base.BaseView
import okhttp3.ResponseBody
import retrofit2.Call

class SocietyMemberRequestCallback(
    private val target: BaseView,
    private val requestCode: Int,
    private val url: String
) : ResponseCallback<ResponseItem<List<SocietyMemberLevelBean>>>(target, requestCode) {

    override fun onSuccess(t: ResponseItem<List<SocietyMemberLevelBean>>?, view: BaseView?) {
        // Logs the name of the List class, not the response content.
        Log.i("requestData", "onSuccess after " + List::class.java)
        // Branches are tested top to bottom and only the first matching type is called. A view
        // that matches none of them gets no result.
        when (view) {
            is VbBaseActivity<*> -> view.onResult(t, requestCode)
            is BaseSearchFragment -> view.onSearchResult(t, requestCode)
            is InsertSocietyCardPopup -> view.onCardResult(t)
            is HotSocietyView -> view.onHotSocietyResult(t, requestCode)
            is SocietyPostBase -> view.onPostResult(t, requestCode)
            is VbBaseFragment<*> -> view.onResult(t, requestCode)
            is TeamMessageActivity -> view.onMemberLevelsLoaded(t, requestCode)
            is PersonMainActivity -> view.onResult(t, requestCode)
            is RecommendHotSocietyView -> view.onMySocietyResult(t, requestCode)
            is RequestListener -> view.onResult(t, requestCode)
        }
    }

    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        super.onFailure(call, t)
        Log.i("requestData", "onFailure " + t?.message + ", url=" + url)
        // Only these four kinds get a null result. Types listed only in onSuccess get no call here
        // unless they also match one of these.
        when (target) {
            is VbBaseActivity<*> -> target.onResult<Any>(null, requestCode)
            is BaseSearchFragment -> target.onSearchResult<Any>(null, requestCode)
            is VbBaseFragment<*> -> target.onResult<Any>(null, requestCode)
            is RequestListener -> target.onResult<Any>(null, requestCode)
        }
    }
}
