/*
 * Builds a home feed from server-configured sections and keeps it fed with games as it scrolls.
 * onSectionsLoaded stores the section list and clears the container, and renderComponents then
 * takes pages of up to pageSize sections. For each section, getInstanceViewByKey builds or reuses
 * a view and appends it; load-more repeats this until the list is empty, and a game-apply view
 * closes the feed. Game cards and guess-like lists are filled by two follow-up requests, whose
 * results onGuessLikeLoaded and onSectionBatchLoaded share out over the container's children in
 * order. Scrolling posts debounced handler messages that pass the visible rect to registered
 * components and start one video.
 */
package com.valvavia.sly.android.fragment

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.util.Consumer
import androidx.core.view.children
import androidx.core.widget.NestedScrollView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.SizeUtils
import com.google.gson.reflect.TypeToken
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.BridgeWebViewActivity
import com.valvavia.sly.android.activity.CommonActivity2
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.activity.search.SearchActivity
import com.valvavia.sly.android.bean.GuessLikeListBean
import com.valvavia.sly.android.bean.SectionBatchBean
import com.valvavia.sly.android.bean.SectionBatchRequest
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.bean.SectionHome
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.databinding.FragmentRecommendBinding
import com.valvavia.sly.android.enum_.RecommendTopType
import com.valvavia.sly.android.event.HomeSuperMarketEvent
import com.valvavia.sly.android.event.MessageNewReadEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.EventTracker
import com.valvavia.sly.android.util.LinkUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.RecommendComponent
import com.valvavia.sly.android.view.homerecommend.AmwayWallView
import com.valvavia.sly.android.view.homerecommend.AnnouncementView
import com.valvavia.sly.android.view.homerecommend.BannerTwoView
import com.valvavia.sly.android.view.homerecommend.BannerView
import com.valvavia.sly.android.view.homerecommend.CardActivityView
import com.valvavia.sly.android.view.homerecommend.ComponentFixedHeaderView
import com.valvavia.sly.android.view.homerecommend.ComponentRoomRecommendView
import com.valvavia.sly.android.view.homerecommend.GameApplyView
import com.valvavia.sly.android.view.homerecommend.GameIndexBannerView
import com.valvavia.sly.android.view.homerecommend.GameListView
import com.valvavia.sly.android.view.homerecommend.GameVideoRoomView
import com.valvavia.sly.android.view.homerecommend.GuessLikeListView
import com.valvavia.sly.android.view.homerecommend.H5HotView
import com.valvavia.sly.android.view.homerecommend.H5RecommendView
import com.valvavia.sly.android.view.homerecommend.HotMobileGameView
import com.valvavia.sly.android.view.homerecommend.HotPostView
import com.valvavia.sly.android.view.homerecommend.HotRecommendView
import com.valvavia.sly.android.view.homerecommend.HotSocietyView
import com.valvavia.sly.android.view.homerecommend.HotTopicCardView
import com.valvavia.sly.android.view.homerecommend.IconRecommendView
import com.valvavia.sly.android.view.homerecommend.LastestPlayView
import com.valvavia.sly.android.view.homerecommend.MainRecommendView
import com.valvavia.sly.android.view.homerecommend.MemberAreaView
import com.valvavia.sly.android.view.homerecommend.NewGameAppointmentView
import com.valvavia.sly.android.view.homerecommend.OneTopicCardView
import com.valvavia.sly.android.view.homerecommend.OperationRecommendView
import com.valvavia.sly.android.view.homerecommend.RelayPlayView
import com.valvavia.sly.android.view.homerecommend.ThreeARecommendView
import com.valvavia.sly.android.view.homerecommend.TopBannerView2
import com.valvavia.sly.android.view.widget.BallPulseFooterWithText
import org.greenrobot.eventbus.EventBus
import kotlinx.android.synthetic.main.fragment_recommend.*
import java.lang.ref.WeakReference
import listener.OnViewClickListener
import com.scwang.smart.refresh.layout.constant.SpinnerStyle

class RecommendFragmentV2 : VbBaseFragment<FragmentRecommendBinding>() {

    /**
     * Component strings are compared with SectionHome.component to pick a view type in
     * getInstanceViewByKey. The numeric values are request codes checked in start, end and error,
     * or message codes for uiHandler.
     */
    companion object {

        const val TAG = "RecommendFragmentV2"

        /*------------------------常量------------------------*/
        const val COMPONENT_FIXED = "recommend_component_fixed" //固定组件
        const val COMPONENT_FIXED_LELECLOUD = "recommend_component_fixed_lelecloud" // 固定组件
        const val BANNER_MAIN = "banner_main" // 首页顶部banner
        const val ICON_RECOMMEND = "icon_recommend" // 首页顶部icon区
        const val DAILY_RECOMMEND = "daily_recommend" // 每日推荐
        const val ANNOUNCEMENT = "anncmnt" //公告
        const val BANNER = "banner" //banner
        const val NEWGAME_FLOW = "newgame_flow" //新游流量卡
        const val GAME_CARD = "game_card" //游戏卡片
        const val GAME_RELAY = "game_relay" // 游戏中转
        const val GAME_MEMBER = "game_member" // 会员
        const val GAME_POST = "game_post" //社区推荐贴
        const val GAME_RESERVE = "game_reserve" // 新游预约组件
        const val HOT_SOCIETY = "hot_society" // 热门社团
        const val GAME_APPLY = "game_apply" // 游戏申请组件
        const val POST_RANK = "post_rank" // 帖子榜
        const val ONE_ONE = "one_one"
        const val BLANK_COMPONENT = ""
        const val ACTIVITY_CARD = "activity_card" // 活动卡片
        const val GAME_RELAY_TWO = "game_relay_two" // 游戏中转
        const val AMWAY_WALL = "amway_wall" // 安利墙
        const val GUESS_LIKE = "guess_like"// 猜你喜欢
        const val HOT_TOPIC_CARD = "hot_topic_card" // 多话题卡片
        const val ONE_TOPIC_CARD = "one_topic_card" // 单话题卡片
        const val BANNER_MIX_XUNWAN = "banner_mix_xunwan" // 荐游页首页顶部banner
        const val ICON_RECOMMEND_XUNWAN = "icon_recommend_xunwan" // 荐游页首页顶部icon区
        const val LASTEST_PLAY = "lastest_play" // 最近游玩
        const val PLACEHOLDER_1 = ""
        const val PLACEHOLDER_2 = ""
        /**
         * Request code that start, end and error compare against to show or hide loading and the
         * failure layout; requestHomeList also uses it as its default position argument.
         */
        const val REQUEST_HOME = 0x00008001
        /**
         * Message codes posted with a delay by scheduleFixedHeaderCheck and
         * scheduleRefreshPostRank and handled by UiHandler.
         */
        const val MSG_UPDATE_FIXED_HEADER = 0x1001
        const val MSG_REFRESH_POST_RANK = 0x1002
        const val GAME_OPERATE_GROUP = "game_operate_group" // 运营专区分组组件
        const val GAME_RANK = "game_rank" //排行榜
        /**
         * Codes passed to requestSectionImage; error() handles these two itself instead of
         * delegating to the base class.
         */
        const val REQUEST_SUPER_MARKET_TOP = 666
        const val REQUEST_TOP_ADVERTISEMENT = 667

        fun newInstance() = RecommendFragmentV2()
    }

    private var marketImageBean: SectionImageBean? = null //顶部广告 banner
    private var homeImageBean: SectionImageBean? = null  //首页第三方平台入口 banner
    private var topBannerView: TopBannerView2? = null
    private var newGameAppointmentView: NewGameAppointmentView? = null

    /**
     * Filled from the scroll view by scheduleFixedHeaderCheck and read when the delayed message
     * runs; it stays null until the first scroll, so components can receive null.
     */
    private var hitRect: Rect? = null
    /**
     * Sum of payload pageSize (default 1) over guess-like and from==1 game-card sections. It is
     * reset only in onSectionsLoaded, so each load-more page adds to it. For example, a page with
     * GUESS_LIKE pageSize 5 and two from==1 cards without pageSize gives 7, and the next page's
     * cards are added to 7.
     */
    private var loadedCount = 0 //需要请求的猜你喜欢游戏数
    /**
     * Replaced only by non-empty id lists from a response; ids are removed as their games are
     * used, and requestGuessLikeGames sends them back only while enough remain.
     */
    private var guessLikeGameIds: MutableList<Long>? = null //猜你喜欢的游戏id列表
    private var pkgGuessLikeGameIds: MutableList<Long>? = null //猜你喜欢的pkg游戏id列表
    /**
     * Set when a GuessLikeListView asks for its own refresh. While it is true, onGuessLikeLoaded
     * updates only the guess-like list and leaves cards alone; it is cleared at the end of that
     * handler and when sections reload.
     */
    private var guessLikeLoading = false //猜你喜欢加载中
    /**
     * Receives the scroll offset divided by the header height, capped at 1.
     */
    var scrollListener: Consumer<Float>? = null //滚动监听

    //需要接收滚动回调的组件
    private val componentViews = arrayListOf<RecommendComponent>()

    /**
     * Number of sections turned into views per renderComponents call.
     */
    private var pageSize = 16//每页展示多少模块
    /**
     * Sections not yet rendered; renderComponents removes each one as it builds its view.
     */
    private var sectionList: MutableList<SectionHome> = arrayListOf() //模块列表
    /**
     * Direction of the most recent scroll step; it decides which visible video component
     * autoplays.
     */
    private var scrollDown: Boolean = true

    /**
     * Runs on the main looper; as an inner class it reads hitRect, scrollDown and the caches of
     * the fragment directly.
     */
    inner class UiHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_UPDATE_FIXED_HEADER -> {
                    // Every registered component first gets the current rect. Then, among the
                    // visible ones that have video, scrolling down plays the last in
                    // componentViews order and scrolling up plays the first. Registration order is
                    // creation order, not necessarily screen order.
                    componentViews.forEach { it.onScrollChanged(hitRect, 1); }

                    val activePlayers = componentViews
                        .filter { it.isRectVisible(hitRect) }
                        .filter { it.hasVideo() }
                    if (activePlayers.isNotEmpty()) {
                        if (scrollDown) {
                            //向下滑动
                            activePlayers.last().autoPlayWhenVisible(hitRect);
                        } else {
                            //向上滑动
                            activePlayers.first().autoPlayWhenVisible(hitRect);
                        }
                    }
                }
                MSG_REFRESH_POST_RANK -> {
                    // Turns on auto-refresh for every cached post-rank and room-recommend view.
                    // References already cleared return null and are skipped by the safe cast.
                    mComponentUI.get(POST_RANK)?.let {
                        it.values.forEach {
                            (it.get() as? HotPostView)?.setAutoRefresh(true)
                        }
                    }
                    mComponentUI.get(GAME_RELAY_TWO)?.let {
                        it.values.forEach {
                            (it.get() as? ComponentRoomRecommendView)?.setAutoRefresh(true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared by both schedule methods; onDestroy removes its pending messages.
     */
    val uiHandler = UiHandler(Looper.getMainLooper())

    //已创建组件的弱引用缓存，按 component、sectionKey 组织
    private val mComponentUI: HashMap<String, MutableMap<String, WeakReference<View>>> by lazy {
        HashMap<String, MutableMap<String, WeakReference<View>>>()
    }

    /**
     * Only the home request shows the loading overlay; other request codes pass through to the
     * base class.
     */
    override fun start(what: Int) {
        super.start(what)
        if (REQUEST_HOME == what) {
            showLoading()
        }
    }

    override fun end(what: Int) {
        super.end(what)
        // Every request end stops the pull-to-refresh spinner, whichever request it was.
        binding?.swipeRefreshLayout?.finishRefresh()
        if (REQUEST_HOME == what) {
            hideLoading()
        }
    }

    /**
     * The two image requests fail quietly: the market entry is hidden, or the ad bean is cleared.
     * All other failures go to the base class, and a home failure also swaps the list for the
     * failure layout.
     */
    override fun error(e: Throwable?, what: Int) {
        if (what == REQUEST_SUPER_MARKET_TOP) {
            view?.findViewById<View>(R.id.iv_home_third_market)?.visibility = View.GONE
        } else if (what == REQUEST_TOP_ADVERTISEMENT) {
            handleMarketImageResponse(null)
        } else {
            super.error(e, what)
            if (REQUEST_HOME == what) {
                hideLoading()
                // Clears the flag set on pull-to-refresh, matching what onSectionsLoaded does on
                // success.
                CacheMemoryStaticUtils.remove("recommend_swiping")
                binding?.swipeRefreshLayout?.visibility = View.GONE
                binding?.layoutFailed?.visibility = View.VISIBLE
                // The empty view's click retries the home request with the default position.
                binding?.layoutFailed?.addView(
                    (activity as BaseActivity).createEmptyView(
                        R.mipmap.no_network,
                        resources.getString(R.string.load_error_text),
                        "",
                        object : OnViewClickListener() {
                            override fun onViewClick(v: View?) {
                                requestHomeList()
                            }
                        }
                    ),
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                    )
                )
            }
        }
    }

    /**
     * Releases all video players and drops queued handler messages so no delayed message touches
     * components after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        GSYVideoManager.releaseAllVideos()
        uiHandler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        GSYVideoManager.onPause()
    }

    /**
     * Resumes video, then schedules the post-rank auto-refresh for 500 ms later.
     */
    override fun onResume() {
        super.onResume()
        GSYVideoManager.onResume()
        scheduleRefreshPostRank()
    }

    override fun initListeners() {
        // Pull-to-refresh marks the in-memory swiping flag, requests sections with position 0, and
        // posts a new-read event for MainActivity. The flag is removed once sections render or the
        // request fails.
        binding?.swipeRefreshLayout?.setOnRefreshListener {
            CacheMemoryStaticUtils.put("recommend_swiping", true)
            requestHomeList(0)
            EventBus.getDefault().post(MessageNewReadEvent(MainActivity::class.java))
        }
        // Load-more only renders the next page of sections already held in sectionList; it sends
        // no request for sections.
        binding?.swipeRefreshLayout?.setOnLoadMoreListener {
            renderComponents()
        }
        // Each scroll records its direction, reports an opacity ratio and re-arms both debounced
        // checks. For example, with a 200 px header, scrollY 50 gives 0.25 and scrollY 400 is
        // capped at 1. A header height of 0 is raised to 1 to avoid dividing by zero.
        binding?.nestedScrollView?.setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { _, _, _scrollY, _, _oldScrollY ->
                scrollDown = (_scrollY - _oldScrollY) > 0
                // The home header turns opaque as the feed scrolls under it.
                scrollListener?.accept((_scrollY / (binding?.recommendHeader?.root?.height ?: 0).coerceAtLeast(1).toFloat()).coerceAtMost(1f))
                // Every scroll event reposts both messages, so they only run after scrolling
                // pauses.
                scheduleFixedHeaderCheck()
                scheduleRefreshPostRank()
            })
        binding?.recommendHeader?.layoutSearch?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                SearchActivity.start(activity as BaseActivity)
            }
        })
    }

    /**
     * Debounce: each call captures the scroll view's hit rect, drops any pending message and
     * reposts it 1000 ms out. The handler therefore runs once, one second after the last scroll.
     */
    @Synchronized
    fun scheduleFixedHeaderCheck() {
        if (hitRect == null) {
            hitRect = Rect()
        }
        binding?.nestedScrollView?.getHitRect(hitRect)

        uiHandler.removeMessages(MSG_UPDATE_FIXED_HEADER)
        uiHandler.sendEmptyMessageDelayed(MSG_UPDATE_FIXED_HEADER, 1000)
    }

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): FragmentRecommendBinding =
        FragmentRecommendBinding.inflate(inflater, container, attachToRoot);

    /**
     * Starts four independent requests and passes this fragment to each as the receiver.
     */
    override fun initData() {
        requestSuperMarketTop()
        requestBannerAd()
        requestHomeList()
        requestHomeConfig()
    }

    override fun initView() {
        initRefreshFooter()
    }

    /**
     * Footer height is 24 dp. Load-more stays disabled until renderComponents finds sections left
     * after a page.
     */
    fun initRefreshFooter() {
        val footerHeight = SizeUtils.dp2px(24.0f)
        binding?.swipeRefreshLayout?.setRefreshFooter(
            BallPulseFooterWithText(context).setSpinnerStyle(SpinnerStyle.Scale),
            0,
            footerHeight
        )
        binding?.swipeRefreshLayout?.setEnableLoadMore(false)
    }

    /**
     * 首页展示数据处理器
     */

    fun onSectionsLoaded(item: ResponseItem<List<SectionHome>>?) {
        // A response that arrives after detaching is ignored.
        if (isDetached) {
            return
        }
        binding?.swipeRefreshLayout?.visibility = View.VISIBLE
        binding?.layoutFailed?.visibility = View.GONE
        // A null response or null data keeps whatever sections were still unrendered, while the
        // container is still cleared below.
        item?.data?.let { sectionList = it.toMutableList() }
        binding?.layoutContainer?.removeAllViews();

        // Resets the guess-like count and the loading flag, so the first page starts counting from
        // zero.
        loadedCount = 0;
        guessLikeLoading = false
        renderComponents();
        // Removes the swiping flag on a later main-thread turn instead of right away.
        getView()?.post { CacheMemoryStaticUtils.remove("recommend_swiping") }
    }

    /**
     * 渲染下一页模块
     */
    private fun renderComponents() {
        // Nothing left to render ends load-more for good.
        if (sectionList.isEmpty()) {
            // 没有更多数据
            binding?.swipeRefreshLayout?.finishLoadMore()
            binding?.swipeRefreshLayout?.setEnableLoadMore(false)
            return;
        }
        // Takes at most pageSize sections from the front. With 20 sections, the first call renders
        // 16 and the next renders 4.
        val sections = sectionList.chunked(pageSize).first()//取前pageSize个
        // Guess-like sections and from==1 cards are filled by the guess-like request.
        val firstGameCards = sections.filter {
            it.component == GUESS_LIKE
                    || (it.component == GAME_CARD && it.payload?.from == 1)
        }
        firstGameCards.forEach {
            loadedCount += (it.payload?.pageSize ?: 1)
        };
        // Cards with no payload or from==2 are filled by the section-batch request. A card whose
        // payload has any other from value joins neither list.
        val lastGameCards = sections.filter {
            it.component == GAME_CARD && (it.payload == null || it.payload?.from == 2)
        }
        // The parent check keeps a view from being added twice. The three top-banner components
        // share one TopBannerView2, so it is added only once.
        sections.forEach {
            sectionList.remove(it);
            var componentView = getInstanceViewByKey(it);
            if (componentView != null && componentView.parent == null) {
                binding?.layoutContainer?.addView(componentView);
            }
        }
        // Both requests start after the views are in the container, because their handlers find
        // cards by walking the container's children.
        if (loadedCount > 0) {
            requestGuessLikeGames(loadedCount);
        }
        if (lastGameCards.isNotEmpty()) {
            requestSectionBatch(lastGameCards);
        }

        binding?.swipeRefreshLayout?.finishLoadMore()
        // Once the last page is rendered, a GAME_APPLY view built from a made-up section whose key
        // is GAME_APPLY is appended, and it is cached like any other section.
        if (sectionList.isNotEmpty()) {
            binding?.swipeRefreshLayout?.setEnableLoadMore(true)
        } else {
            // 没有更多数据
            binding?.swipeRefreshLayout?.setEnableLoadMore(false)

            //游戏申请
            var componentView = getInstanceViewByKey(
                SectionHome(GAME_APPLY, null, null, null, 0, GAME_APPLY, null)
            );
            if (componentView != null && componentView.parent == null) {
                binding?.layoutContainer?.addView(componentView);
            }
        }

    }

    /**
     * Looks up a cached view by component and sectionKey. Each branch reuses that view when it has
     * the expected type and forceNew is false, otherwise it builds one, then applies the section's
     * title, key or payload. Returns null when there is no context, when the component is unknown,
     * when the top banner is disabled or when building throws.
     */
    fun getInstanceViewByKey(it: SectionHome, forceNew: Boolean = false): View? {
        // Without a context no view can be built, so the cache is left untouched.
        val context = getContext() ?: return null
        val componentTag = it.component
        val view = mComponentUI.get(componentTag)?.get(it.sectionKey)?.get()
        var v: View? = null
        try {
            Log.i(
                TAG, "getInstanceViewByKey component=" + componentTag
                        + ", sectionKey=" + it.sectionKey + ", " + " existView=" + view
            )
            v = when (componentTag) {
                ONE_TOPIC_CARD -> {
                    var view2 =
                        if (view is OneTopicCardView && !forceNew) view else OneTopicCardView(
                            requireContext()
                        )
                    view2.mSectionHome = it
                    view2.setTitle(it.name)
                    view2.setTopicIds(it.payload?.topic_ids ?: "0")
                    view2;
                }
                // These three share the topBannerView field instead of the weak cache. BANNER_MAIN
                // refreshes its section and ICON_RECOMMEND loads its own, while
                // COMPONENT_FIXED_LELECLOUD just returns the shared view.
                BANNER_MAIN, COMPONENT_FIXED_LELECLOUD, ICON_RECOMMEND -> {
                    if (AppUtil.isTopBannerEnabled()) {
                        val existTopView = topBannerView
                        if (!forceNew && existTopView != null) {
                            // 更新，复用同一个view更新
                            if (BANNER_MAIN == componentTag) {
                                existTopView.refreshSection(it.sectionKey)
                            } else if (ICON_RECOMMEND == componentTag) {
                                existTopView.loadSection(it.sectionKey)
                            }
                            existTopView
                        } else {
                            // 新创建，或者强制重新获取
                            TopBannerView2(requireContext()).also { view2 ->
                                topBannerView = view2
                                if (BANNER_MAIN == componentTag) {
                                    view2.refreshSection(it.sectionKey)
                                } else if (ICON_RECOMMEND == componentTag) {
                                    view2.loadSection(it.sectionKey)
                                }
                            }
                        }
                    } else {
                        null
                    }
                }
                GUESS_LIKE -> {
                    var view2 =
                        if (view is GuessLikeListView && !forceNew) view else GuessLikeListView(
                            context
                        )
                    // A payload pageSize of 0 or less hides the list; a missing value counts as 1,
                    // so the list is visible.
                    view2.visibility =
                        if ((it.payload?.pageSize ?: 1) > 0) View.VISIBLE else View.GONE
                    view2.setTitle(it.name)
                    // The list's own refresh raises the loading flag and asks for 5 games, so the
                    // response updates only this list.
                    view2.onRefresh = {
                        guessLikeLoading = true
                        requestGuessLikeGames(5)
                    }
                    view2;
                }
                // A reused view reloads its data, while a new view gets only its title here.
                HOT_SOCIETY -> {
                    if (view is HotSocietyView && !forceNew) {
                        view.setTitle(it.name)
                        view.reload()
                        view
                    } else {
                        var view2 = HotSocietyView(context)
                        view2.setTitle(it.name)
                        view2;
                    }
                }
                BANNER -> {
                    var view1 =
                        if (view is BannerView && !forceNew) view else BannerView(context)
                    view1.setTitle(it.name)
                    view1.setSectionKey(it.sectionKey)
                    view1;
                }
                ONE_ONE -> {
                    var view1 =
                        if (view is H5RecommendView && !forceNew) view else H5RecommendView(context)
                    view1.setTitle(it.name)
                    view1.setSectionKey(it.sectionKey)
                    view1;
                }
                "" -> {
                    var view1 =
                        if (view is H5HotView && !forceNew) view else H5HotView(context)
                    view1.setTitle(it.name)
                    view1.setSectionKey(it.sectionKey)
                    view1;
                }
                "" -> {
                    var view2 =
                        if (view is HotMobileGameView && !forceNew) view else HotMobileGameView(
                            context
                        )
                    view2.setSectionKey(it.sectionKey)
                    view2;
                }
                HOT_TOPIC_CARD -> {
                    var view2 =
                        if (view is HotTopicCardView && !forceNew) view else HotTopicCardView(
                            requireContext()
                        )
                    view2.mSectionHome = it
                    view2.setTitle(it.name)
                    view2.setTopicIds(it.payload?.topic_ids ?: "0")
                    view2;
                }
                ACTIVITY_CARD -> {
                    var view2 =
                        if (view is CardActivityView && !forceNew) view else CardActivityView(
                            context
                        )
                    view2.setTitle(it.name)
                    view2.setSectionKey(it.sectionKey)
                    view2;
                }
                BANNER_MIX_XUNWAN -> { // 荐游 顶部banner
                    var view2 = if (view is GameIndexBannerView && !forceNew) view else GameIndexBannerView(
                        context
                    )
                    // Defaults to 10 when the payload gives no pageSize.
                    val size = it.payload?.pageSize ?: 10
                    view2.loadComponent(it.component, it.sectionKey, size);
                    view2;
                }
                ICON_RECOMMEND_XUNWAN -> { // 荐游 icon
                    var view2 =
                        if (view is IconRecommendView && !forceNew) view else IconRecommendView(
                            context
                        )
                    view2.setSectionKey(it.sectionKey)
                    view2;
                }
                ANNOUNCEMENT -> {
                    if (view is AnnouncementView && !forceNew) {
                        view.refresh()
                        view
                    } else {
                        AnnouncementView(context)
                    }
                }
                GAME_RESERVE -> {
                    if (view is NewGameAppointmentView && !forceNew) {
                        view.setTitle(it.name)
                        view.refresh()
                        view
                    } else {
                        var view2 = NewGameAppointmentView(context)
                        // Kept only when newly built, so refreshNewGameAppointment reaches the
                        // view created last.
                        newGameAppointmentView = view2
                        view2.setTitle(it.name)
                        view2
                    }
                }
                NEWGAME_FLOW -> {
                    var view2 =
                        if (view is HotRecommendView && !forceNew) view else HotRecommendView(
                            context
                        )
                    view2.setTitle(it.name)
                    view2.bind(it.component, it.sectionKey)
                    // When the payload has no pageSize, the view keeps its previous value;
                    // onGuessLikeLoaded takes that many package games for it.
                    it.payload?.pageSize?.let { it1 -> view2.pageSize = it1 }
                    view2;
                }
                // Registered for scroll and video callbacks only on creation.
                AMWAY_WALL -> {
                    var view2 =
                        if (view is AmwayWallView && !forceNew) view else AmwayWallView(context).also { newView ->
                            componentViews.add(newView)
                        }
                    view2.bindData(it.payload?.gameRecommendIds, it.payload?.pageSize)
                    view2;
                }
                GAME_RELAY_TWO -> {
                    if (view is ComponentRoomRecommendView && !forceNew) {
                        view.setTitle(it.name)
                        view.refresh()
                        view
                    } else {
                        var view1 = ComponentRoomRecommendView(context)
                        view1.setTitle(it.name)
                        view1;
                    }
                }
                GAME_MEMBER -> {
                    var view2 =
                        if (view is MemberAreaView && !forceNew) view else MemberAreaView(context)
                    view2.mSectionHome = it
                    view2.setTitle(it.name)
                    view2.setSectionKey(it.sectionKey)
                    view2;
                }
                COMPONENT_FIXED -> {
                    var view2: ComponentFixedHeaderView =
                        if (view is ComponentFixedHeaderView && !forceNew) view else ComponentFixedHeaderView(
                            requireContext()
                        )
                    // Holds the fragment weakly so the view does not keep it alive.
                    view2.mHostFragment = WeakReference<RecommendFragmentV2>(this)
                    view2;
                }
                DAILY_RECOMMEND -> {
                    var view2 =
                        if (view is BannerTwoView && !forceNew) view else BannerTwoView(context)
                    view2.setSectionKey(it.sectionKey)
                    view2;
                }
                GAME_OPERATE_GROUP -> {
                    val singleView = if (view is OperationRecommendView && !forceNew)
                        view else OperationRecommendView(context);
                    singleView.setHeader(it.name, it.instruction)
                    // Defaults to 8 when the payload gives no pageSize.
                    singleView.bindSection(it.component, it.sectionKey, it.payload?.pageSize ?: 8);
                    singleView
                }
                LASTEST_PLAY -> {
                    if (view is LastestPlayView && !forceNew) {
                        view.refresh()
                        view
                    } else {
                        LastestPlayView(context)
                    }
                }
                GAME_APPLY -> {
                    var view2 =
                        if (view is GameApplyView && !forceNew) view else GameApplyView(context)
                    view2;
                }
                GAME_RELAY -> {
                    if (view is RelayPlayView && !forceNew) {
                        view.setTitle(it.name)
                        view.refresh()
                        view
                    } else {
                        var view2 = RelayPlayView(context)
                        view2.setTitle(it.name)
                        view2;
                    }
                }
                GAME_CARD -> {
                    var view2 =
                        if (view is GameVideoRoomView && !forceNew) view else GameVideoRoomView(
                            context
                        ).also { newView ->
                            componentViews.add(newView)
                        }
                    view2.setTitle(it.name)
                    // A missing from defaults to 2. onGuessLikeLoaded and onSectionBatchLoaded
                    // pick cards by currentFrom, and onSectionBatchLoaded also matches
                    // currentSectionKey.
                    view2.setSectionInfo(it.payload?.from ?: 2, it.sectionKey)
                    view2;
                }
                GAME_POST -> {
                    var view2 =
                        if (view is MainRecommendView && !forceNew) view else MainRecommendView(
                            context
                        )
                    view2.setTitle(it.name)
                    // A missing post id becomes an empty string.
                    view2.setPostId(it.payload?.postId?.toString() ?: "")
                    view2;
                }
                GAME_RANK -> {
                    if (view is GameListView && !forceNew) {
                        view.setTitle(it.name)
                        view.refresh()
                        view
                    } else {
                        var view2 = GameListView(context)
                        view2.setTitle(it.name)
                        view2;
                    }
                }
                "" -> {
                    var view2 =
                        if (view is ThreeARecommendView && !forceNew) view else ThreeARecommendView(
                            context
                        )
                    view2.setSectionKey(it.sectionKey)
                    view2;
                }
                POST_RANK -> {
                    if (view is HotPostView && !forceNew) {
                        view.setTitle(it.name)
                        view.refreshData()
                        view
                    } else {
                        var view2 = HotPostView(context)
                        view2.setTitle(it.name)
                        view2;
                    }
                }
                else -> null
            }
        } catch (e: Exception) {
            // Any exception while building is logged with the section as JSON, and the section is
            // skipped by returning null.
            Log.e(
                TAG, "getInstanceViewByKey fail by " + LinkUtil.toJson(it)
                        + ", forceNew=" + forceNew, e
            )
            v = null;
        }
        // The cache is written only when a different view is returned; put replaces the earlier
        // reference for the same sectionKey.
        if (v != null && v != view) {
            Log.i(
                TAG, "getInstanceViewByKey put component=" + componentTag
                        + ", sectionKey=" + it.sectionKey + "" + v
            )
            var wrReftereces = mComponentUI.get(componentTag)
            if (wrReftereces == null) {
                wrReftereces =
                    HashMap<String, WeakReference<View>>();
            }
            wrReftereces.put(it.sectionKey, WeakReference(v));
            mComponentUI.put(componentTag, wrReftereces);
        }
        return v;
    }

    /**
     * Moves up to size games from the front of source into a new list, removing them from source.
     * With 3 games and size 5 it returns 3 and leaves source empty; a size of 0 or less returns an
     * empty list.
     */
    fun takeGames(source: MutableList<SectionGameBean.Game>, size: Int): List<SectionGameBean.Game> {
        var ret = arrayListOf<SectionGameBean.Game>()
        val it = source.iterator()

        for (i in 0 until size) {
            if (it.hasNext()) {
                ret.add(it.next())
                it.remove() // 取出后从源列表移除
            }
        }
        return ret
    }

    /**
     * 猜你喜欢数据处理器
     */

    fun onGuessLikeLoaded(item: ResponseItem<GuessLikeListBean>?) {

        // Id lists are replaced only when the response carries a non-empty one; otherwise the
        // earlier lists are kept.
        item?.data?.game_ids?.let {
            if (it.isNotEmpty()) {
                guessLikeGameIds = it
            }
        }
        item?.data?.pkg_game_ids?.let {
            if (it.isNotEmpty()) {
                pkgGuessLikeGameIds = it
            }
        }
        val games = item?.data?.games
        val pkgGames = item?.data?.pkg_games
        // The games list is used up as children are walked in screen order. Each from==1 card
        // takes one game, each HotRecommendView takes its pageSize from the package games, and the
        // guess-like list takes five or the rest. For example, 7 games with two cards before the
        // list give one game to each card and 5 to the list.
        if (!games.isNullOrEmpty()) {
            // 移除本次返回的游戏id
            games.forEach { _game ->
                guessLikeGameIds?.remove(_game.id);
            }
            binding?.layoutContainer?.children?.forEach {
                // 加载中不刷新游戏卡片和新游流量卡
                if (!guessLikeLoading && it is GameVideoRoomView && it.currentFrom == 1) {
                    // Once games run out, later from==1 cards are hidden.
                    val toUpdateList = takeGames(games, 1)
                    if (toUpdateList.isNotEmpty()) {
                        it.bindGame(toUpdateList[0])
                        it.setVisibility(View.VISIBLE)
                    } else {
                        it.setVisibility(View.GONE)
                    }

                } else if (!guessLikeLoading && it is HotRecommendView) {
                    // With no package games, null is passed on. Ids are removed only when the view
                    // reports a successful update.
                    val toUpdateList = pkgGames?.let { pkgList -> takeGames(pkgList, it.pageSize) }
                    val updateSuccess = it.updateGameList(toUpdateList)
                    if (updateSuccess && toUpdateList != null) {
                        toUpdateList.forEach { _game ->
                            pkgGuessLikeGameIds?.remove(_game.id); //移除已使用的游戏
                        }
                    }
                } else if (it is GuessLikeListView) {
                    LogUtils.iTag(TAG, "updateFavoriteGameList list=${games.size}");

                    // Five or more games: five are taken and the rest stay for later children.
                    // Fewer than five: all go to the list and the source is cleared, so later
                    // cards get nothing.
                    if (games.size >= 5) {
                        val takeSize = 5
                        val toUpdateList = takeGames(games, takeSize)
                        it.setGames(toUpdateList)
                    } else {
                        it.setGames(games)
                        games.clear();
                    }
                }
            }
        } else {
            // An empty response hides every from==1 card and the guess-like list, whatever the
            // loading flag says.
            binding?.layoutContainer?.children?.forEach {
                if (it is GameVideoRoomView && it.currentFrom == 1) {
                    it.setVisibility(View.GONE)
                } else if (it is GuessLikeListView) {
                    it.setVisibility(View.GONE)
                }
            }
        }
        // Clears the loading flag so the next response updates cards again.
        guessLikeLoading = false
    }

    /**
     * Binds the first game of each returned section to the from==2 card with the same section key.
     * An empty response hides every from==2 card, and a card with no matching item keeps its
     * state.
     */
    fun onSectionBatchLoaded(item: ResponseItem<List<SectionBatchBean>>?) {
        val items = item?.data
        if (items.isNullOrEmpty()) {
            binding?.layoutContainer?.children?.forEach {
                if (it is GameVideoRoomView && it.currentFrom == 2) {
                    it.setVisibility(View.GONE)
                }
            }
        } else {
            binding?.layoutContainer?.children?.forEach {
                if (it is GameVideoRoomView && it.currentFrom == 2) {
                    items.forEach { _item ->
                        if (it.currentSectionKey == _item.sectionKey) {
                            var _games: List<SectionGameBean.Game>? = _item.games;
                            if (_games.isNullOrEmpty()) {
                                it.setVisibility(View.GONE) // 批量接口没取到数据去掉
                            } else {
                                it.bindGame(_games[0])
                                it.setVisibility(View.VISIBLE)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 顶部入口点击
     */

    fun onTopTypeClick(type: RecommendTopType, content: View?) {
        // Each handled type opens its page and then records a click; other types do nothing.
        when (type) {
            RecommendTopType.GOOD_GAME -> {
                CommonActivity2.start(
                    activity as BaseActivity,
                    "GoodGame",
                    Bundle().also {
                        it.putString("title", "")
                    })
                EventTracker.trackClick(
                    ActivityUtils.getTopActivity(),
                    content,
                    "home",
                    ""
                )
            }
            RecommendTopType.THIRD_MARKET -> {
                onThirdMarketClick()
                EventTracker.trackClick(
                    ActivityUtils.getTopActivity(),
                    content,
                    "home",
                    ""
                )
            }
            RecommendTopType.WALL_CENTER -> {
                if (TextUtils.isEmpty(
                        SharedPreferenceUtil.token
                    )
                ) {
                    (activity as BaseActivity).toLogin()
                    // Without a saved token the user is sent to login, and no click is recorded.
                    return
                }
                WebViewActivity.start(
                    activity as BaseActivity,
                    HttpUtil.buildUrl("/welfareCenter")
                )
                EventTracker.trackClick(
                    ActivityUtils.getTopActivity(),
                    content,
                    "home",
                    ""
                )
            }
            RecommendTopType.ALL_GAME -> {
                openAllGame()
                EventTracker.trackClick(
                    ActivityUtils.getTopActivity(),
                    content,
                    "home",
                    ""
                )
            }
            else -> {
            }
        }
    }

    private fun requestHomeConfig() {
        HttpUtil.requestHomeConfig(this)
    }

    fun applySwitchConfig(item: ResponseItem<com.google.gson.JsonObject>?) {
        //第三方平台入口
        val lastThirdMarket = SharedPreferenceUtil.thirdMarketConfig;
        // Reads the stored third-market config, not the response, and stops when nothing is
        // stored.
        if (TextUtils.isEmpty(lastThirdMarket)) {
            return
        }
        // The stored JSON is parsed into a generic Map; if parsing yields null, the method
        // returns.
        val map = GsonUtils.fromJson(lastThirdMarket, Map::class.java) ?: return
        val status = map["switch1"] as String? ?: 0L
        val statusBeta = map["switch_beta"] as String? ?: 0L
        val fromManager = TextUtils.equals(
            "0", "1"
        ) && statusBeta == "1"
        if (fromManager
            && homeImageBean?.images != null
            && homeImageBean?.images?.isNotEmpty() == true
        ) {
            return
        }
        if (!TextUtils.equals(
                "0", "1"
            ) && status == "1"
            && homeImageBean?.images != null
        ) {
            homeImageBean?.images?.isEmpty()
        }
    }

    private fun requestSectionBatch(items: List<SectionHome>) {
        // One request entry per card asks for a single random game with the listed fields, at the
        // card's section position.
        val requestList = items.map {
            var _bean = SectionBatchRequest()
            _bean.setSection_key(it.sectionKey)
            _bean.setSection_position(it.position)
            _bean.setField("image,info,score,video,associated_type")
            _bean.setPage_size(1)
            _bean.setRand(true)
            _bean
        }.toMutableList()
        HttpUtil.requestSectionBatch(this, requestList)
    }

    fun handleHomeImageResponse(
        item: ResponseItem<SectionImageBean>?,
        section: String,
        what: Int
    ) {
        // The first image's target type decides the follow-up. A non-numeric or missing type
        // becomes 0.
        homeImageBean = item?.data //首页第三方平台入口banner
        val bannerBean = homeImageBean?.images?.let { images ->
            images.getOrNull(0)
        }
        val targetType = bannerBean?.target_type?.toIntOrNull() ?: 0
        if (targetType == AppUtil.TARGET_THIRD_MARKET) {
            // A third-market target triggers the super-market request and broadcasts
            // HomeSuperMarketEvent.
            HttpUtil.requestSuperMarket(this)
            EventBus.getDefault().post(HomeSuperMarketEvent())
        } else if (homeImageBean?.images != null) {
            homeImageBean?.images?.isEmpty()
        }

        // The data is cached on disk under the section name; if serialization throws, an empty
        // string is stored instead.
        val jsonStr = try {
            GsonUtils.toJson(
                item?.data,
                object : TypeToken<SectionImageBean>() {}.type
            )
        } catch (e: Exception) {
            ""
        }

        CacheDiskStaticUtils.put(section, jsonStr)

    }

    fun onThirdMarketClick() {
        // With no first image, a click does nothing.
        val bannerBean = homeImageBean?.images?.let { images ->
            images.getOrNull(0)
        } ?: return
        val targetType = bannerBean.target_type?.toIntOrNull() ?: 0
        // A third-market target whose link parses to empty, or is a special link, opens the stored
        // market URL in a bridge web view through the stored proxy. Any other target goes through
        // the generic jump.
        if (targetType == AppUtil.TARGET_THIRD_MARKET
            && (TextUtils.isEmpty(bannerBean.target_value?.let { value -> LinkUtil.parseLink(value) })
                    || LinkUtil.isSpecialLink(bannerBean.target_value))
        ) {
            val marketStr = SharedPreferenceUtil.thirdMarketConfig
            if (TextUtils.isEmpty(marketStr)) {
                return
            }
            val map = GsonUtils.fromJson(marketStr, Map::class.java) ?: return
            val targetValue = map["market_url_pro"] as String?
            val proxy = map["steam_proxy_addr"] as String? ?: ""
            // A stored config without a market URL makes the click a no-op.
            targetValue ?: return

            BridgeWebViewActivity.launch(
                requireActivity(),
                targetValue,
                isProxy = true, proxyAddr = proxy
            )
            ValvaviaDataAPI.sharedInstance()
                .onEvent(
                    activity,
                    view?.findViewById<View>(R.id.iv_home_third_market),
                    "",
                    "click",
                    "",
                    null
                )
        } else {
            AppUtil.jumpToTarget(
                activity,
                targetType,
                bannerBean.title,
                bannerBean.target_value
            )
        }
    }

    /**
     * 顶部广告 banner，只取 images[0]
     */

    fun handleMarketImageResponse(
        item: ResponseItem<SectionImageBean>?
    ) {
        // The error path passes null here, which clears the bean so onBannerItemClick then returns
        // without jumping.
        marketImageBean = item?.data
        marketImageBean?.images?.let { images ->
            images.firstOrNull()
        }
        if (marketImageBean?.images != null) {
            marketImageBean?.images?.isEmpty()
        }
    }

    fun onBannerItemClick() {
        val bannerBean = marketImageBean?.images?.let { images ->
            images.getOrNull(0)
        } ?: return
        // A missing or non-numeric target type becomes 0; the section key is passed on with the
        // jump.
        val type = bannerBean.target_type?.toIntOrNull() ?: 0
        AppUtil.jumpToTarget(
            activity,
            type,
            bannerBean.title,
            bannerBean.target_value,
            marketImageBean?.section_key
        )
    }

    fun requestSuperMarketTop() {
        // Drops any disk-cache entry stored under this section key before requesting the section
        // again.
        CacheDiskStaticUtils.remove("XW_home_super_market_new_top")
        HttpUtil.requestSectionImage(this, "XW_home_super_market_new_top", REQUEST_SUPER_MARKET_TOP)
    }

    fun requestBannerAd() {
        HttpUtil.requestSectionImage(this, "XW_Top_advertisement_banner", REQUEST_TOP_ADVERTISEMENT
        )
    }

    /**
     * 打开整个游戏列表
     */

    fun openAllGame() {
        CommonActivity2.start(
            activity as BaseActivity,
            "allGame",
            Bundle().also {
                it.putString("title", "")
            })
    }

    /**
     * Debounce: each call replaces the pending message, so the post-rank refresh runs 500 ms after
     * the last scroll or resume.
     */
    @Synchronized
    fun scheduleRefreshPostRank() {
        uiHandler.removeMessages(MSG_REFRESH_POST_RANK)
        uiHandler.sendEmptyMessageDelayed(MSG_REFRESH_POST_RANK, 500)
    }

    private fun requestGuessLikeGames(size: Int) {
        // Stored ids are sent only when at least size remain. With 3 ids left and size 5, an empty
        // string is sent.
        val ids = guessLikeGameIds
        val gameIdsStr =
            if (ids != null && ids.size >= size) ids.joinToString(
                ","
            ) else ""
        HttpUtil.requestGuessLikeList(
            this, gameIdsStr, "", "1,2,3", size
        )
    }

    /**
     * Pull-to-refresh passes 0, and the failure-retry path uses the default.
     */
    fun requestHomeList(position: Int = REQUEST_HOME) {
        HttpUtil.requestHomeSections(this, 5, position)
    }

    fun refreshNewGameAppointment() {
        // Does nothing until a new-game-appointment view has been built.
        newGameAppointmentView?.refresh()
    }

    fun setSearchHint(response: ResponseItem<List<String>>?) {
        // Picks a random suggestion; a null or empty list sets the text to null.
        binding?.recommendHeader?.tvSearch?.text = (response?.data?.randomOrNull()?.let { _recommendWord ->
            _recommendWord
        })
    }

    /**
     * 回到顶部并刷新
     */
    fun scrollToTop() {
        // The binding check guards the lookups below, which use synthetic view references rather
        // than the binding.
        if (binding?.nestedScrollView == null) {
            return
        }
        nestedScrollView.also {
            it.scrollTo(0, 0)
        }
        swipeRefreshLayout.also {
            // autoRefresh shows the header and runs the refresh listener set in initListeners,
            // which reloads sections with position 0.
            it.autoRefresh()
        }
    }


}
