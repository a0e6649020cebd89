/*
 * Shows a list of hot societies two at a time, with a refresh control that cycles through the
 * pairs. loadHotSocieties resets paging, asks for the user's own society and requests the hot
 * list. onHotSocietiesLoaded splits that list into pairs, and loadUserInfo fetches the creators'
 * profiles for the current pair; the profile callback fills in names and avatars, shows the pair
 * and advances pageIndex. Tapping an item records its society number and re-requests the user's
 * society with type 2. onMySocietyResult then opens the society's main or detail screen, and
 * SocietyRequestCallback routes that response to whichever screen or view asked for it.
 */
package com.valvavia.sly.android.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.SizeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.PersonMainActivity
import com.valvavia.sly.android.activity.TeamMessageActivity
import com.valvavia.sly.android.activity.VbBaseActivity
import com.valvavia.sly.android.activity.society.SocietyDetailActivity
import com.valvavia.sly.android.activity.society.SocietyMainActivity
import com.valvavia.sly.android.adapter.SocietySquareAdapter
import com.valvavia.sly.android.adapter.society.SocietyPostBase
import com.valvavia.sly.android.bean.PushConfig
import com.valvavia.sly.android.bean.society.MySocietyBean
import com.valvavia.sly.android.bean.society.SocietySquareItem
import com.valvavia.sly.android.databinding.ViewRecommendHotSocietyBinding
import com.valvavia.sly.android.db.UserInfoManager
import com.valvavia.sly.android.db.UserProfileInfo
import com.valvavia.sly.android.dialog.InsertSocietyCardPopup
import com.valvavia.sly.android.fragment.VbBaseFragment
import com.valvavia.sly.android.fragment.search.BaseSearchFragment
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.homerecommend.HotSocietyView

import base.BaseView
import base.HttpClient

import listener.OnViewClickListener
import listener.UserInfoCallback

import okhttp3.ResponseBody

import retrofit2.Call

import java.util.HashMap

class RecommendHotSocietyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : VbFrameLayout<ViewRecommendHotSocietyBinding>(context, attrs) {

    /**
     * Passed unchanged as the game filter of the hot-society request.
     */
    var gameId: Long? = null
    /**
     * Receives true when a load returned at least one hot society and false when it returned none,
     * until a refresh tap sets suppressCallback.
     */
    var canShowPopupCallback: ((Boolean) -> Unit)? = null
    private var mySociety: MySocietyBean? = null
    /**
     * The hot list split into pairs by onHotSocietiesLoaded; stays null until the first successful
     * load.
     */
    private var squareGroups: List<List<SocietySquareItem>>? = null
    /**
     * Index into squareGroups of the pair to show next. UserInfoLoadCallback advances it and wraps
     * it back to zero after the last pair.
     */
    private var pageIndex = 0
    /**
     * Set by the refresh tap and cleared nowhere in this class, so later loads stop reporting to
     * canShowPopupCallback.
     */
    private var suppressCallback = false

    /**
     * Does nothing before the first load or when pageIndex is outside the groups. Otherwise it
     * queries profiles for the current pair's creators, and the adapter is only updated once that
     * query answers.
     */
    private fun loadUserInfo() {
        val groups = squareGroups ?: return
        if (pageIndex < groups.size) {
            val groupItems = groups[pageIndex]
            val accounts = groupItems.map { it.createUser.toString() }.toMutableList()
            UserInfoManager.getInstance()
                .queryUserInfo(accounts, UserInfoLoadCallback(groupItems, this@RecommendHotSocietyView))
        }
    }

    /**
     * pageIndex is reset before the request so a fresh result starts from its first pair. The
     * own-society request is skipped when no token is stored.
     */
    fun loadHotSocieties(config: PushConfig?) {
        pageIndex = 0
        requestMySociety()
        HttpUtil.requestHotSocieties(this@RecommendHotSocietyView, 20, config?.societyNos, gameId)
    }

    /**
     * Animates from the current angle to 360 degrees. The end action puts the icon back to 0,
     * because a second animation to 360 from 360 would not move.
     */
    private fun rotateRefreshIcon() {
        viewBinding?.ivRefresh?.apply {
            animate().rotation(360f)
                .setDuration(800L)
                .withEndAction { resetRotation(this) }
                .start()
        }
    }

    private fun resetRotation(view: ImageView) {
        view.rotation = 0f
    }

    /**
     * A null response or null data counts as empty: the callback gets false and the whole view is
     * set to GONE. For example, 5 items give the pairs [a,b], [c,d], [e].
     */
    fun onHotSocietiesLoaded(item: ResponseItem<List<SocietySquareItem>>?) {
        if (!suppressCallback) {
            canShowPopupCallback?.invoke(!item?.data.isNullOrEmpty())
        }
        item?.data?.let { data ->
            squareGroups = data.chunked(2)
            loadUserInfo()
        }

        // The refresh control is made visible on every result, but it only matters while the view
        // itself is VISIBLE.
        viewBinding?.tvRefresh?.visibility = View.VISIBLE
        val visible = item?.data?.isNotEmpty() == true
        if (visible) {
            showContent()
        }
        visibility = if (visible) View.VISIBLE else GONE
    }

    /**
     * Both cases store the response first. A null response or data of another type stores null,
     * which also records "no society" through setMySociety.
     */
    fun <T> onMySocietyResult(item: ResponseItem<T>?, i: Int) {
        when (i) {
            1 -> {
                setMySociety(item?.data as? MySocietyBean)
            }

            // Opens the society clicked in the hot list once the user's own society is known
            2 -> {
                setMySociety(item?.data as? MySocietyBean)

                // The society number saved under "hot_societyNo" by onHotItemClick. With no top
                // activity the method returns before the key is cleared.
                val jumpNos = CacheMemoryStaticUtils.get("hot_societyNo", "")
                val activity = ActivityUtils.getTopActivity() ?: return
                // The main screen opens only when the user has a society and it is the one that
                // was tapped; every other case opens the detail screen.
                if (mySociety?.existSociety == true) {
                    if (TextUtils.equals(
                            mySociety?.societyInfoResult?.society?.societyNo,
                            jumpNos
                        )
                    ) {
                        SocietyMainActivity.start(activity, jumpNos)
                    } else {
                        SocietyDetailActivity.launch(activity, jumpNos)
                    }
                } else {
                    SocietyDetailActivity.launch(activity, jumpNos)
                }
                CacheMemoryStaticUtils.remove("hot_societyNo")
            }
        }
    }

    /**
     * Keeps the bean for the navigation choice and writes a boolean flag, which is false for a
     * null bean or when no society exists.
     */
    private fun setMySociety(bean: MySocietyBean?) {
        mySociety = bean
        SharedPreferenceUtil.mySociety = bean?.existSociety == true
    }

    /**
     * Called through initView. The list does not scroll on its own, so it sits inside an outer
     * scrolling parent, and it shows whichever pair the profile callback last set.
     */
    private fun initViews() {
        onInit()
        viewBinding?.rvSociety?.apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            addItemDecoration(SpacingDecoration(SizeUtils.dp2px(12f), 0, false))
            adapter = SocietySquareAdapter(true, true).apply {
                setOnItemClickListener { adapter, view, position ->
                    onHotItemClick(this, adapter, view, position)
                }
            }
        }

        viewBinding?.tvRefresh?.apply {
            setOnClickListener(object : OnViewClickListener() {
                override fun onViewClick(view: View?) {
                    // A refresh does not request the list again; it only shows the next stored
                    // pair, with the new profiles filled in.
                    suppressCallback = true
                    rotateRefreshIcon()
                    loadUserInfo()
                }
            })
        }
    }

    private fun onHotItemClick(
        adapter: SocietySquareAdapter,
        baseAdapter: BaseQuickAdapter<*, *>,
        clickedView: View,
        position: Int
    ) {
        // Taps are ignored unless the top activity is a BaseActivity. A user without a token is
        // sent to login instead of to the society.
        val activity = ActivityUtils.getTopActivity() ?: return
        if (activity is BaseActivity) {
            if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                activity.toLogin()
            } else {
                val item = adapter.getItem(position)
                // Items with no society number do nothing. Otherwise navigation waits for the
                // type-2 own-society response, so the screen choice uses fresh membership data.
                item.societyNo?.let { societyNo ->
                    CacheMemoryStaticUtils.put("hot_societyNo", societyNo)
                    requestMySociety(2)
                }
            }
        }
    }

    /**
     * Type 1 only stores the result and type 2 also navigates. Without a stored token no request
     * is sent, so neither the store nor the navigation happens.
     */
    private fun requestMySociety(i: Int = 1) {
        val spUtil = SharedPreferenceUtil
        if (!TextUtils.isEmpty(spUtil.token)) {
            val completeUrl = HttpUtil.buildUrl("/japi/social/society/mySociety")
            val params = HashMap<String, String>()
            Log.i("requestData", "onSuccess begin " + MySocietyBean::class.java)
            HttpClient.post(
                completeUrl, ApiRequestUtil.addCommonParamsFor(
                    params,
                    !TextUtils.isEmpty(spUtil.token)
                ), object :
                    SocietyRequestCallback(this@RecommendHotSocietyView, i, completeUrl) {})
        }
    }

    /**
     * Keeps the pair and the view it belongs to, because the profile query answers asynchronously.
     */
    class UserInfoLoadCallback(
        val list: List<SocietySquareItem>,
        val view: RecommendHotSocietyView
    ) :
        UserInfoCallback {
        /**
         * Each item is compared against every returned profile, and an item whose creator has no
         * matching profile keeps its existing avatar and name.
         */
        override fun onUserInfoLoaded(result: List<UserProfileInfo>) {
            list.forEach { groupItem ->
                result.forEach { user ->
                    if (groupItem.createUser == user.userid) {
                        groupItem.avatar = user.avatar
                        groupItem.displayName = user.displayName
                    }
                }
            }
            val adapter = view.viewBinding?.rvSociety?.adapter as? SocietySquareAdapter
            adapter?.setList(list)
            // With 3 pairs the index goes 0, 1, 2 and then back to 0, so repeated refreshes loop
            // through the list.
            val shown = view.squareGroups!!.indexOfFirst { it === list }
            if (shown == view.squareGroups!!.size - 1) {
                view.pageIndex = 0
            } else {
                view.pageIndex = shown + 1
            }
        }

    }

    /**
     * Shared by several callers; the type passed in is handed back unchanged so each caller can
     * tell which of its requests this answer belongs to.
     */
    open class SocietyRequestCallback(
        private val target: BaseView,
        private val type: Int,
        private val url: String
    ) : ResponseCallback<ResponseItem<MySocietyBean>>(target, type) {
        override fun onSuccess(item: ResponseItem<MySocietyBean>?, responder: BaseView?) {
            Log.i("requestData", "onSuccess after " + MySocietyBean::class.java)

            // The checks run in order and the first matching type wins, so a responder that
            // matches several types gets only the earliest one.
            if (responder is VbBaseActivity<*>) {
                responder.onResult(item, type)
            } else if (responder is BaseSearchFragment) {
                responder.onSearchResult(item, type)
            } else if (responder is InsertSocietyCardPopup) {
                responder.onCardResult(item)
            } else if (responder is HotSocietyView) {
                responder.onHotSocietyResult(item, type)
            } else if (responder is SocietyPostBase) {
                responder.onPostResult(item, type)
            } else if (responder is VbBaseFragment<*>) {
                responder.onResult(item, type)
            } else if (responder is TeamMessageActivity) {
                responder.onMemberLevelsLoaded(item, type)
            } else if (responder is PersonMainActivity) {
                responder.onResult(item, type)
            } else if (responder is RecommendHotSocietyView) {
                responder.onMySocietyResult(item, type)
            } else if (responder is RequestListener) {
                responder.onResult(item, type)
            }
        }

        /**
         * Failures are forwarded with null data only to these four kinds of target. Any other
         * target gets only the base class's failure handling.
         */
        override fun onFailure(call: Call<ResponseBody>?, throwable: Throwable?) {
            super.onFailure(call, throwable)
            Log.i(
                "requestData",
                "onFailure " + throwable?.message + ", url=" + url
            )
            if (target is VbBaseActivity<*>) {
                target.onResult<MySocietyBean>(null, type)
            } else if (target is BaseSearchFragment) {
                target.onSearchResult<MySocietyBean>(null, type)
            } else if (target is VbBaseFragment<*>) {
                target.onResult<MySocietyBean>(null, type)
            } else if (target is RequestListener) {
                target.onResult<MySocietyBean>(null, type)
            }
        }
    }

    override fun initView() {
        initViews()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup,
        attachToParent: Boolean
    ): ViewRecommendHotSocietyBinding =
        ViewRecommendHotSocietyBinding.inflate(inflater, container, attachToParent)

}
