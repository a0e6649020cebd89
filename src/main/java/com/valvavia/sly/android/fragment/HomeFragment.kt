/*
 * Runs the app's home screen: a TabLayout over a ViewPager2 whose pages are a recommend tab, an
 * optional VIP tab, an optional mobile-game tab and an optional game-library tab. Network section
 * callbacks update the two "empty" flags, and each change rebuilds the pager and re-attaches a
 * fresh TabLayoutMediator. Tab styling depends on selection and on the header alpha that the
 * recommend page reports through accept. The class also loads a third-party market entry and a top
 * banner, routes splash-ad and tab clicks to targets, and fills avatar and name views from session
 * data. It registers with EventBus in initData and unregisters in onDestroy.
 */
package com.valvavia.sly.android.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.util.Consumer
import androidx.fragment.app.Fragment
import listener.OnViewClickListener
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Priority
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.BridgeWebViewActivity
import com.valvavia.sly.android.activity.MessageActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.adapter.MyViewPager2Adapter
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.bean.society.Society
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.db.UserInfoManager
import com.valvavia.sly.android.db.UserProfileUtil
import com.valvavia.sly.android.event.GameReserveStatusEvent
import com.valvavia.sly.android.event.HomeSuperMarketEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.RefreshRealNameAuthEvent
import com.valvavia.sly.android.event.RefreshUserInfo
import com.valvavia.sly.android.fragment.home.MobileGameAreaFragment
import com.valvavia.sly.android.fragment.home.YsGameFragment
import com.valvavia.sly.android.helper.PartyGameHelper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.EventTracker
import com.valvavia.sly.android.util.LinkUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.widget.AnimViewWrapper
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.google.gson.reflect.TypeToken

class HomeFragment : BaseFragment(), Consumer<Float> {

    companion object {
        const val TAG = "HomeFragment"
        /**
         * Request codes let error() and the section callbacks tell a first tab load apart from a
         * later refresh. 665/669 come from initData, 668/670 from refreshSections.
         */
        private const val REQUEST_HOME_TAB_H5 = 667
        private const val REQUEST_YS_GAME = 668
        private const val REQUEST_HOME_TAB_MOBILE = 669
        private const val REQUEST_MOBILE_GAME_SECTION = 670
        private const val REQUEST_TOP_BANNER = 671 //首页顶部广告配置

        fun create(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Each child page is recreated by createFragments(true) on every pager rebuild, so these
     * fields always point at the current pages. onTabViewClicked and the select* methods compare
     * against them by identity.
     */
    private var mRecommendFragment: RecommendFragmentV2? = null
    private var mYsGameFragment: YsGameFragment? = null
    private var mMobileGameAreaFragment: MobileGameAreaFragment? = null

    private var mGameLibraryFragment: GameLibraryFragment? = null

    private var mSelectedTabIndex = 0
    /**
     * Last alpha received in accept. updateTabTextColor reads it to decide between white and
     * title-bar text.
     */
    private var mHeaderAlpha = 0f

    private val mPartyGameHelper: PartyGameHelper by lazy { PartyGameHelper() }
    private var mVipSection: SectionImageBean? = null
    /**
     * Starts true so that the first build shows no VIP tab. It changes only in
     * onRecommendSectionLoaded, and getTabTitles, getTabImages and createFragments read it to keep
     * tabs and pages aligned.
     */
    @Volatile
    private var mVipSectionEmpty = true
    private var mGameSection: SectionImageBean? = null
    /**
     * Same role as mVipSectionEmpty, but for the mobile-game tab. It changes only in
     * onMobileGameSectionLoaded.
     */
    @Volatile
    private var mGameSectionEmpty = true

    private val mAdapter: MyViewPager2Adapter by lazy {
        MyViewPager2Adapter(this)
    }

    /**
     * Target views for the asynchronous society lookup. searchUserProfile sets them, and
     * onSocietyListLoaded writes into whichever views were stored last.
     */
    private var mAvatarImg: ImageView? = null
    private var mNameText: TextView? = null
    private var mThirdMarketSection: SectionImageBean? = null

    private var mTopBannerSection: SectionImageBean? = null

    /**
     * Kept so the previous mediator can be detached before a new one is bound to the same
     * TabLayout and ViewPager2.
     */
    private var mTabMediator: TabLayoutMediator? = null

    private val mTag = "HomeFragment"

    override fun onCreateContent() {
        super.onCreateContent()
    }

    override fun initListeners() {
        market_tv?.setOnClickListener {
            onThirdMarketClick()
        }
        sign_img?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                WebViewActivity.start(activity as BaseActivity, HttpUtil.buildUrl("/welfareCenter"))
            }
        })
        message_img?.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                MessageActivity.start(requireContext())
            }
        })
    }

    override fun initData() {
        // Registration is paired with the unregister in onDestroy, not onDestroyView.
        EventBus.getDefault().register(this)
        // The selection listener is added once, before any tabs exist, and stays on tab_layout
        // across later mediator rebuilds.
        addTabSelectedListener()
        // An empty section string skips the "state unchanged" early return, so the pager and tabs
        // are built at once with only the always-present pages. The network responses then add
        // tabs.
        onRecommendSectionLoaded(null, "")//先初始化一下tab
        onMobileGameSectionLoaded(null, "")
        requestH5Tab(REQUEST_HOME_TAB_H5)
        requestMobileTab(REQUEST_HOME_TAB_MOBILE)
        requestSuperMarketTop()
        requestTopBanner()
        initStatusBar()
        // Runs after the tab setup so a pending splash-ad jump opens on top of an initialised home
        // screen.
        handlePendingSectionClick()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Forwards visibility changes to the VIP page, if it has been created.
        mYsGameFragment?.onParentHiddenChanged(hidden)
    }

    // 处理开屏点击后待跳转的分区
    private fun handlePendingSectionClick() {
        // The flag is cleared before the jump, so a splash-ad click is consumed once, even if the
        // jump returns early.
        if (SharedPreferenceUtil.isSplashAdClick) {
            SharedPreferenceUtil.isSplashAdClick = false
            AppUtil.getSplashAdSection()?.let { data ->
                val activity = ActivityUtils.getTopActivity() ?: return
                // Sections flagged need_login send a user without a token to login instead of the
                // target, and the jump is dropped. A missing or non-numeric target_type falls back
                // to 0.
                if (data.need_login == true && TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                    (activity as BaseActivity).toLogin()
                    return
                }
                AppUtil.jumpToTarget(activity, data.target_type?.toInt() ?: 0, data.title, data.target_value)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent) {
        // Only reservation-status events act here. Other MessageEvent subtypes are ignored.
        if (messageEvent is GameReserveStatusEvent) {   //预约状态改变
            mRecommendFragment?.refreshNewGameAppointment()
        }
    }

    /**
     * Receives scroll-driven header alpha from the recommend page, which registers as
     * scrollListener in createFragments. A null value counts as 0. Tab colours are recomputed only
     * when the value actually changes, and only through the currently selected tab.
     */
    override fun accept(t: Float?) {
        val alpha = (t ?: 0F)
        if (mHeaderAlpha != alpha) {
            mHeaderAlpha = alpha
            tab_layout?.let {
                val currentTabIndex = it.selectedTabPosition
                updateTabTextColor(it.getTabAt(currentTabIndex))
            }
        }
    }

    private fun addTabSelectedListener() {
        try {
            // Selected tabs get bold 20sp text with a highlight background. Unselected tabs go
            // back to normal 16sp text with no background. Colour is applied only on selection,
            // through updateTabTextColor.
            tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        val view = tab.customView
                        view?.let {
                            val tvTabName = it.findViewById<TextView>(R.id.tv_top_item)
                            tvTabName?.let { tabNameView ->
                                tabNameView.typeface = Typeface.DEFAULT_BOLD
                                tabNameView.background = ResourcesCompat.getDrawable(
                                    tabNameView.resources, R.drawable.ic_home_selected_tab,
                                    null
                                )

                                tabNameView.textSize = 20F
                                updateTabTextColor(tab)
                            }
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        val view = tab.customView
                        view?.let {
                            val tvTabName = it.findViewById<TextView>(R.id.tv_top_item)
                            tvTabName?.let { tabNameView ->
                                tabNameView.typeface = Typeface.DEFAULT
                                tabNameView.background = null

                                tabNameView.textSize = 16F
                            }
                        }
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun updateTabTextColor(tab: TabLayout.Tab?) {
        // With the game library enabled, every tab label shares one colour, and the status-bar
        // font follows it. For example, tab 0 selected at alpha 0.2 gives white text and light
        // status-bar icons. Alpha 0.5, or any other tab, gives title_bar_color with dark icons.
        // Otherwise only the passed tab is set to color_333333.
        if (AppUtil.isGameLibraryEnabled()) {
            /**
             * 选中的是第一个tab且透明度不大于0.3时，文字显示白色，
             * 否则显示标题栏颜色
             * */
            tab_layout?.let {
                val showWhiteColor = it.getTabAt(0) == tab && mHeaderAlpha <= 0.3f
                val colorResource =
                    it.resources.getColorStateList(if (showWhiteColor) R.color.white else R.color.title_bar_color)
                for (index in 0 until it.tabCount) {
                    val view = it.getTabAt(index)?.customView
                    view?.let { customView ->
                        customView.findViewById<TextView>(R.id.tv_top_item)
                            ?.let { tabNameView ->
                                tabNameView.setTextColor(colorResource)
                            }
                    }
                }
                // Dark status-bar font is the inverse of white tab text, so the icons stay
                // readable against the header.
                ImmersionBar.with(this).apply {
                    statusBarDarkFont(!showWhiteColor)
                    init()
                }
            }
        } else {
            tab?.let {
                val view = tab.customView
                view?.let {
                    val tvTabName = it.findViewById<TextView>(R.id.tv_top_item)
                    tvTabName?.let { tabNameView ->
                        tabNameView.setTextColor(resources.getColor(R.color.color_333333))
                    }
                }
            }
        }
    }

    private fun initStatusBar() {
        // The status bar is transparent and the layout is not fitted to system windows, so the
        // pager content draws under it. Pages get a top margin through the "marginTop" bundle
        // values. The initial font colour matches the non-white case when the game library is
        // enabled.
        ImmersionBar.with(this).apply {
            statusBarColor(R.color.transparent)  // 透明状态栏
            navigationBarColor(R.color.colorPrimaryDark) // 导航栏颜色
            statusBarDarkFont(!AppUtil.isGameLibraryEnabled())
            fitsSystemWindows(false)
            keyboardEnable(true)
            navigationBarDarkIcon(true)
        }.init()
    }

    private fun requestH5Tab(requestCode: Int) {
        // The VIP section result comes back through onRecommendSectionLoaded, and failures through
        // error() with the same request code.
        HttpUtil.requestSectionImage(this, "XW_home_tab_h5", requestCode)
    }

    /**
     * Applies the VIP section result. If the empty/non-empty state is unchanged and a section name
     * is given, the pager is left alone. For a REQUEST_YS_GAME refresh, only the VIP page is
     * refreshed. Example: the flag starts true and a response with one image gives empty=false, so
     * the whole pager and tab set are rebuilt with the VIP tab added.
     */
    fun onRecommendSectionLoaded(
        response: ResponseItem<SectionImageBean>?,
        section: String = "XW_home_tab_h5",
        type: Int = 0
    ) {
        mVipSection = response?.data
        val empty = mVipSection?.images?.isEmpty() ?: true
        if (empty == mVipSectionEmpty && !TextUtils.isEmpty(section)) {
            if (type == REQUEST_YS_GAME) {
                mYsGameFragment?.refresh()
            }
            return
        }
        mVipSectionEmpty = empty
        // 更新ViewPager2
        view_pager?.let {
            // Clearing and refilling with newly created fragments replaces every page, including
            // the mobile and library pages. Reassigning the adapter makes ViewPager2 pick up the
            // new set.
            mAdapter.clearFragments()
            mAdapter.addFragments(*createFragments(true))
            it.adapter = mAdapter
        }
        // 更新TabLayout
        mTabMediator?.detach()
        val mediator = TabLayoutMediator(tab_layout, view_pager) { tab, position ->
            bindRecommendTab(tab, position)
        }
        mediator.attach()
        mTabMediator = mediator
        bindTabClickListeners()
    }

    /**
     * Builds one tab view. The title and optional animated icon are looked up by position in lists
     * ordered like createFragments. A position with no image, such as recommend's "" entry or the
     * game library past the list end, hides the icon.
     */
    private fun bindRecommendTab(tab: TabLayout.Tab, position: Int) {
        val customView =
            LayoutInflater.from(activity).inflate(R.layout.tab_layout_home_view, null)
        val tvTabName = customView.findViewById<TextView>(R.id.tv_top_item)
        tvTabName?.let {
            it.text = getTabTitles().getOrNull(position)
        }
        val leftAnimatorImg = customView.findViewById<AnimViewWrapper>(R.id.item_left)!!
        val tabImageUrl = getTabImages().getOrNull(position)
        if (!TextUtils.isEmpty(tabImageUrl)) {
            leftAnimatorImg.visibility = View.VISIBLE
            (leftAnimatorImg.getInnerView(AnimViewWrapper.TYPE_IMAGE) as ImageView?)?.setImageResource(R.mipmap.icon_home_h5_hot)
            GlideImageLoader.getInstance()
                .loadAnimImage(leftAnimatorImg, requireContext(), tabImageUrl, 0, Priority.HIGH)
        } else {
            leftAnimatorImg.visibility = View.GONE
        }
        tab.customView = customView
    }

    /**
     * Builds the same tab view as bindRecommendTab, from the same shared title and image lists. It
     * is used by the mediator created after mobile-game section changes.
     */
    private fun bindMobileGameTab(tab: TabLayout.Tab, position: Int) {
        val customView =
            LayoutInflater.from(activity).inflate(R.layout.tab_layout_home_view, null)
        val tvTabName = customView.findViewById<TextView>(R.id.tv_top_item)
        tvTabName?.let {
            it.text = getTabTitles().getOrNull(position)
        }
        val leftAnimatorImg = customView.findViewById<AnimViewWrapper>(R.id.item_left)!!
        val tabImageUrl = getTabImages().getOrNull(position)
        if (!TextUtils.isEmpty(tabImageUrl)) {
            leftAnimatorImg.visibility = View.VISIBLE
            (leftAnimatorImg.getInnerView(AnimViewWrapper.TYPE_IMAGE) as ImageView?)?.setImageResource(R.mipmap.icon_home_h5_hot)
            GlideImageLoader.getInstance()
                .loadAnimImage(leftAnimatorImg, requireContext(), tabImageUrl, 0, Priority.HIGH)
        } else {
            leftAnimatorImg.visibility = View.GONE
        }
        tab.customView = customView
    }

    /**
     * Page order must match getTabTitles: recommend, then VIP if non-empty, then mobile game if
     * non-empty, then game library if enabled. With newest=true, the pages are recreated from the
     * current flags before the list is assembled.
     */
    private fun createFragments(newest: Boolean = false): Array<Fragment> {
        if (newest) {
            mRecommendFragment = RecommendFragmentV2.newInstance()
            // The recommend page reports header alpha back through accept.
            mRecommendFragment!!.scrollListener = this

            if (!mVipSectionEmpty) {
                // 跳转参数
                val bundle = Bundle()
                // The VIP page opens the first image's target_value, formatted by
                // HttpUtil.formatUrl. If there is no image or target, a null url is stored.
                bundle.putString(
                    "url",
                    mVipSection?.images?.getOrNull(0)?.target_value?.let { HttpUtil.formatUrl(it) })
                bundle.putInt("loc", 1)
                bundle.putBoolean("disableBg", true)
                bundle.putInt("marginTop", SizeUtils.dp2px(78F))
                mYsGameFragment = YsGameFragment.newInstance(bundle)
            }
            if (!mGameSectionEmpty) {
                mMobileGameAreaFragment = MobileGameAreaFragment.newInstance()
            }
            if (AppUtil.isGameLibraryEnabled()) {
                val gameLibrarBundle = Bundle()
                gameLibrarBundle.putInt(
                    "marginTop",
                    resources.getDimensionPixelSize(R.dimen.margin_top_after_toolbar)
                )
                // The game library is created with a toolbar-height top margin so its content
                // starts below the transparent header.
                gameLibrarBundle.putString("associatedType", "1,3")
                mGameLibraryFragment = GameLibraryFragment.newInstance(gameLibrarBundle)
            }
        }
        val list: MutableList<Fragment> = mutableListOf()
        list.add(mRecommendFragment!!)
        if (!mVipSectionEmpty) {
            list.add(mYsGameFragment!!)
        }
        if (!mGameSectionEmpty) {
            list.add(mMobileGameAreaFragment!!)
        }
        if (AppUtil.isGameLibraryEnabled()) {
            list.add(mGameLibraryFragment!!)
        }
        return list.toTypedArray()
    }

    @Synchronized
    private fun getTabTitles(): MutableList<String> {
        // Titles line up index-for-index with createFragments. VIP and mobile tabs use the first
        // section image's title, falling back to fixed text. For example, VIP shown, mobile hidden
        // and library enabled gives [recommend, VIP title, game library].
        val titles = mutableListOf(getString(R.string.recommend))
        if (!mVipSectionEmpty) {
            titles.add(mVipSection?.images?.getOrNull(0)?.title ?: "VIP专区")
        }
        if (!mGameSectionEmpty) {
            titles.add(mGameSection?.images?.getOrNull(0)?.title ?: "手游专区")
        }
        if (AppUtil.isGameLibraryEnabled()) {
            titles.add(getString(R.string.title_game)) //游戏库
        }
        return titles
    }

    @Synchronized
    private fun getTabImages(): MutableList<String> {
        // Starts with "" so that index 0 (recommend) has no icon and the later entries line up
        // with the VIP and mobile tab positions.
        val images: MutableList<String> = mutableListOf("")
        if (!mVipSectionEmpty) {
            images.add(mVipSection?.images?.getOrNull(0)?.image ?: "")
        }
        if (!mGameSectionEmpty) {
            images.add(mGameSection?.images?.getOrNull(0)?.image ?: "")
        }
        return images
    }

    private fun onTabViewClicked(tabSection: TabLayout, index: Int, tab: View) {
        // Compares the page under the tapped tab with the page under the currently selected tab. A
        // match means the tab was tapped again: recommend scrolls to top, VIP forces a refresh,
        // and mobile refreshes. Every tap on these three tabs is tracked. The game-library tab
        // gets neither.
        val currentFragment = mAdapter.getFragments().getOrNull(tabSection.selectedTabPosition)
        val currentTabFragment = mAdapter.getFragments().getOrNull(index)
        val reClick = currentFragment == currentTabFragment
        if (currentTabFragment == mRecommendFragment) {
            if (reClick) {
                mRecommendFragment?.scrollToTop()
            }
            EventTracker.trackEvent(ActivityUtils.getTopActivity(), null, "主页层", "推荐", "")
        } else if (currentTabFragment == mYsGameFragment) {
            if (reClick) {
                mYsGameFragment?.refresh(true)
            }
            EventTracker.trackEvent(ActivityUtils.getTopActivity(), null, "home", "免排畅玩", "")
        } else if (currentTabFragment == mMobileGameAreaFragment) {
            if (reClick) {
                mMobileGameAreaFragment?.refresh()
            }
            EventTracker.trackEvent(ActivityUtils.getTopActivity(), null, "home", "手游专区", "")
        }
    }

    /**
     * Fills an avatar and name for a message session. The fixed account values listed below get a
     * bundled icon and a string resource, and the "10002" account also posts RefreshUserInfo.
     * Other P2P sessions query the user profile and prefer a non-empty local remark over the
     * display name. Any other session type requests society info, which arrives later in
     * onSocietyListLoaded.
     */
    private fun searchUserProfile(
        sessionId: String,
        sessionTime: Long,
        sessionType: SessionTypeEnum,
        ivAvatar: ImageView,
        tvName: TextView
    ) {
        // An empty session id leaves both views untouched.
        if (TextUtils.isEmpty(sessionId)) {
            return
        }
        // 系统通知，官方公告，点亮圈，乐乐
        val type = AppUtil.getSessionAccount(sessionId)
        when (type) {
            "10000" -> {
                ActivityUtils.getTopActivity()?.let {
                    GlideImageLoader.getInstance().loadImage(it, R.mipmap.round_message_service, ivAvatar)
                }
                tvName.text = getString(R.string.system_notify)
            }
            "10002" -> {
                ActivityUtils.getTopActivity()?.let {
                    GlideImageLoader.getInstance().loadImage(it, R.mipmap.round_society_notify, ivAvatar)
                }
                tvName.text = getString(R.string.society_notify)

                // 收到点亮圈的消息，刷新相关信息
                EventBus.getDefault().post(RefreshUserInfo())
            }
            "10001" -> {
                ActivityUtils.getTopActivity()?.let {
                    GlideImageLoader.getInstance().loadImage(it, R.mipmap.round_message_lele, ivAvatar)
                }
                tvName.text = getString(R.string.lele)
            }
            "10003" -> {
                ActivityUtils.getTopActivity()?.let {
                    GlideImageLoader.getInstance().loadImage(it, R.mipmap.round_message_announcement, ivAvatar)
                }
                tvName.text = getString(R.string.system_announcement)
            }
            "10004" -> {
                ActivityUtils.getTopActivity()?.let {
                    GlideImageLoader.getInstance().loadImage(it, R.mipmap.round_message_welfare, ivAvatar)
                }
                tvName.text = getString(R.string.system_welfare)
            }
            "10005" -> {
                ActivityUtils.getTopActivity()?.let {
                    GlideImageLoader.getInstance().loadImage(it, R.mipmap.round_message_report, ivAvatar)
                }
                tvName.text = getString(R.string.system_report)
            }
            else -> {
                if (SessionTypeEnum.P2P == sessionType) {
                    val id = AppUtil.getSessionAccount(sessionId)
                    val remarkDBInfo =
                        RemarkDBManager.getInstance()?.queryRemark(id.toLongOrNull() ?: 0L)
                    UserProfileUtil.getInstance().queryUserProfile(id.toLong(), sessionTime) { userInfo ->
                        LogUtils.d("HomeFragment -> searchUserProfile 0, name:${userInfo.displayName}")
                        ActivityUtils.getTopActivity()?.let {
                            GlideImageLoader.getInstance().loadImage(it, userInfo.avatar, ivAvatar)
                        }
                        tvName.text =
                            if (remarkDBInfo?.remark.isNullOrEmpty()) userInfo.displayName else remarkDBInfo?.remark
                    }
                } else {
                    // These views are stored so the asynchronous society result knows where to
                    // draw. A later call before the reply arrives redirects the result to its own
                    // views.
                    mAvatarImg = ivAvatar
                    mNameText = tvName
                    val id = AppUtil.getSessionAccount(sessionId)
                    HttpUtil.getSocietyInfo(this, 0, id)
                }
            }
        }
    }


    /**
     * Each society in the list is written into the same stored views, so the last entry's avatar
     * and name are the ones that remain. A null, empty or missing response changes nothing. A
     * non-empty remark wins over the display name.
     */
    fun onSocietyListLoaded(response: ResponseItem<MutableList<Society>>?) {
        response?.data?.let {
            if (it.size > 0) {
                it.forEach { society ->
                    val userInfoEntity = UserInfoManager.getInstance().fromSociety(society)
                    mAvatarImg?.let { avatarImg ->
                        ActivityUtils.getTopActivity()?.let { activity ->
                            GlideImageLoader.getInstance().loadImage(activity, userInfoEntity.avatar, avatarImg)
                        }
                    }
                    val remarkEntity = RemarkDBManager.getInstance()
                        ?.queryRemark(userInfoEntity.userid)
                    mNameText?.text = remarkEntity?.remark?.takeIf { remark -> remark.isNotEmpty() }
                        ?: userInfoEntity.displayName
                }
            }
        }
    }

    //主页其它tab切换
    fun selectTabByName(name: String) {
        Log.e(mTag, "selectedTab name=$name")
        // Tab indexes follow getTabTitles. An unknown name falls back to the tab titled with the
        // VIP section's first title, or title_yp when there is none.
        val titles = getTabTitles()
        val indexOfName = titles.indexOf(name)
        if (indexOfName >= 0) {
            tab_layout?.selectTab(tab_layout?.getTabAt(indexOfName))
        } else {
            val indexOfVip = titles.indexOf(
                mVipSection?.images?.getOrNull(0)?.title ?: getString(R.string.title_yp)
            )
            tab_layout?.selectTab(tab_layout?.getTabAt(indexOfVip))
        }
    }

    fun refreshSections() {
        // The refresh request codes make an unchanged section state refresh the existing page in
        // place instead of rebuilding the pager.
        requestH5Tab(REQUEST_YS_GAME)
        requestMobileTab(REQUEST_MOBILE_GAME_SECTION)
    }

    private fun postRealNameRefresh() {
        EventBus.getDefault().post(RefreshRealNameAuthEvent())
    }

    private fun onThirdMarketClick() {
        val images = mThirdMarketSection?.images
        // Uses only the first market image. With no section or no images, the click does nothing.
        val note = images?.getOrNull(0) ?: return
        val targetType = note.target_type?.toIntOrNull() ?: 0
        if (targetType == AppUtil.TARGET_THIRD_MARKET) { //第三方超市，符合条件时通过代理地址打开H5
            // A third-market target opens through the proxy only when its link parses to empty or
            // is a special link. In that case a missing config or a missing market_url_pro stops
            // the click without falling back to jumpToTarget.
            val pass = (TextUtils.isEmpty(note.target_value?.let { LinkUtil.parseLink(it) })
                    || LinkUtil.isSpecialLink(note.target_value))
            if (pass) {
                if (TextUtils.isEmpty(SharedPreferenceUtil.thirdMarketConfig)) {
                    return
                }
                val config = GsonUtils.fromJson(
                    SharedPreferenceUtil.thirdMarketConfig,
                    Map::class.java
                ) as Map<String, String>? ?: return
                val thirdMarketProxyUrl = config["market_url_pro"]
                val steamProxyAddr = config["steam_proxy_addr"] ?: ""
                if (thirdMarketProxyUrl == null) {
                    return
                }
                BridgeWebViewActivity.launch(
                    requireActivity(), thirdMarketProxyUrl, isProxy = true, proxyAddr = steamProxyAddr
                )
                ValvaviaDataAPI.sharedInstance()
                    .onEvent(
                        activity, view?.findViewById<View>(R.id.iv_home_third_market),
                        "超市", "click", "超市入口", null
                    )

                return
            }
        }
        // Non-market targets, and market targets whose link fails the check, go through the
        // generic jump with the parsed type (0 if missing).
        AppUtil.jumpToTarget(activity, targetType, note.title, note.target_value)
    }

    override fun error(t: Throwable?, requestCode: Int) {
        // Failures are turned into empty section callbacks. With the default non-empty section
        // name, a section that was already empty stays as it is. A section that was shown is now
        // seen as empty, so its tab is removed by a rebuild. Unknown codes go to the base handler.
        when (requestCode) {
            REQUEST_HOME_TAB_H5, REQUEST_YS_GAME -> onRecommendSectionLoaded(
                null,
                type = requestCode
            )
            REQUEST_HOME_TAB_MOBILE, REQUEST_MOBILE_GAME_SECTION -> onMobileGameSectionLoaded(
                null,
                type = requestCode
            )
            REQUEST_TOP_BANNER -> onTopBannerLoaded(null)
            else -> super.error(t, requestCode)
        }
    }

    private fun requestTopBanner() {
        HttpUtil.requestSectionImage(this, "XW_Top_advertisement_banner", REQUEST_TOP_BANNER)
    }

    fun onTopBannerLoaded(response: ResponseItem<SectionImageBean>?) {
        // The banner section is only stored here.
        mTopBannerSection = response?.data
    }

    private fun requestSuperMarketTop() {
        // No request code is passed, so this request uses HttpUtil's default. Its result is
        // handled in onThirdMarketLoaded.
        HttpUtil.requestSectionImage(this, "XW_home_super_market_new_top")
    }

    /**
     * When the first image targets the third-party market, the market config is requested and
     * HomeSuperMarketEvent is posted, and this branch leaves the entry's visibility unchanged. Any
     * other target hides market_tv only when there are no images. In both cases the first image
     * and title fill the recommend market views, with a bundled placeholder image.
     */
    fun onThirdMarketLoaded(response: ResponseItem<SectionImageBean>?, section: String, requestCode: Int) {
        mThirdMarketSection = response?.data
        val thirdMarket = mThirdMarketSection?.images?.firstOrNull()
        val targetType = thirdMarket?.target_type?.toIntOrNull() ?: 0
        if (targetType == AppUtil.TARGET_THIRD_MARKET) {
            HttpUtil.requestMarketConfig(this)

            EventBus.getDefault().post(HomeSuperMarketEvent())
        } else {
            // 没有超市数据时隐藏入口
            val noMarket = mThirdMarketSection?.images?.isEmpty() ?: true
            view?.findViewById<View>(R.id.market_tv)?.visibility =
                if (noMarket) View.GONE else View.VISIBLE
        }

        context?.let {
            GlideImageLoader.getInstance()
                .loadImage(
                    it, thirdMarket?.image,
                    view?.findViewById<ImageView>(R.id.home_recommend_third_market_image),
                    R.drawable.home_recommend_third_market, Priority.HIGH
                )
        }
        view?.findViewById<TextView>(R.id.home_recommend_third_market_text)?.text = thirdMarket?.title

        // The section JSON is cached under the section name. If serialization throws, an empty
        // string is cached instead.
        var sectionData = ""
        try {
            sectionData =
                GsonUtils.toJson(response?.data, object : TypeToken<SectionImageBean>() {}.type)
        } catch (e: Exception) {
        }
        CacheDiskStaticUtils.put(
            section,
            sectionData
        )
    }

    /**
     * Uses only the market config stored in preferences, not the response. Missing or unparsable
     * config leaves market_tv as it is. Otherwise the entry shows only when the config's switch
     * value is "1" and the market section has at least one image.
     */
    fun onSwitchConfigLoaded(response: ResponseItem<JsonObject>?) {
        if (TextUtils.isEmpty(SharedPreferenceUtil.thirdMarketConfig)) {
            return
        }
        val config = GsonUtils.fromJson(
            SharedPreferenceUtil.thirdMarketConfig,
            Map::class.java
        ) as Map<String, String>? ?: return
        val switch = config["switch1"] ?: 0L
        val switchBeta = config["switch_beta"] ?: 0L

        // 根据开关和超市数据决定超市入口是否显示
        val hasMarket = mThirdMarketSection?.images?.isNotEmpty() == true
        val available = (TextUtils.equals("0", "1") && switchBeta == "1" && hasMarket)
                || (!TextUtils.equals("0", "1") && switch == "1" && hasMarket)
        view?.findViewById<View>(R.id.market_tv)?.visibility =
            if (available) View.VISIBLE else View.GONE
    }

    fun refreshRecommend() {
        this.mRecommendFragment?.openAllGame()
    }

    fun selectGameLibraryTab() {
        if (mGameLibraryFragment != null) {
            // The adapter's fragment index equals the tab position, because the mediator builds
            // the tabs from the same adapter. A missing page or an index of -1 leaves the
            // selection unchanged.
            val indexOf = mAdapter.getFragments().indexOf(mGameLibraryFragment!!)
            if (indexOf != -1) {
                tab_layout.selectTab(tab_layout?.getTabAt(indexOf))
            }
        }
    }

    fun selectMobileGameTab() {
        if (mMobileGameAreaFragment != null) {
            // Uses the same index lookup as selectGameLibraryTab, for the mobile-game page.
            val indexOf = mAdapter.getFragments().indexOf(mMobileGameAreaFragment!!)
            if (indexOf != -1) {
                tab_layout.selectTab(tab_layout?.getTabAt(indexOf))
            }
        }
    }

    private fun requestMobileTab(requestCode: Int) {
        HttpUtil.requestSectionImage(this, "home_tab_mobile_game", requestCode)
    }

    /**
     * Mirror of onRecommendSectionLoaded for the mobile-game section. An unchanged state with a
     * section name returns early, refreshing the mobile page only for REQUEST_MOBILE_GAME_SECTION.
     * A change rebuilds every page and tab, including the VIP ones, from the current flags.
     */
    fun onMobileGameSectionLoaded(
        response: ResponseItem<SectionImageBean>?,
        section: String = "home_tab_mobile_game",
        type: Int = 0
    ) {
        mGameSection = response?.data
        val empty = mGameSection?.images?.isEmpty() ?: true
        if (empty == mGameSectionEmpty && !TextUtils.isEmpty(section)) {
            if (type == REQUEST_MOBILE_GAME_SECTION) {
                mMobileGameAreaFragment?.refresh()
            }
            return
        }
        mGameSectionEmpty = empty
        // 更新ViewPager2
        view_pager?.let {
            mAdapter.clearFragments()
            mAdapter.addFragments(*createFragments(true))
            it.adapter = mAdapter
        }
        // 更新TabLayout
        mTabMediator?.detach()
        val mediator = TabLayoutMediator(tab_layout, view_pager) { tab, position ->
            bindMobileGameTab(tab, position)
        }
        mediator.attach()
        mTabMediator = mediator
        bindTabClickListeners()
    }

    // 绑定Tab点击监听器
    private fun bindTabClickListeners() {
        val tabSection = tab_layout
        tabSection?.let {
            // Must run after every mediator attach, because attach creates new tab views. Each
            // listener captures its loop index so onTabViewClicked knows which page was tapped.
            for (index in 0 until it.tabCount) {
                val tabItem = it.getTabAt(index)
                tabItem?.view?.let {
                    it.setOnClickListener { tab ->
                        onTabViewClicked(tabSection, index, tab)
                    }
                }
            }
        }
    }

    fun setRedDotVisible(show: Boolean) {
        // Looked up through the fragment's view, so before the view exists or after it is
        // destroyed, this does nothing.
        view?.findViewById<View>(R.id.red_dot)?.visibility = if (show) View.VISIBLE else View.GONE
    }
}
