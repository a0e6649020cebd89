package com.valvavia.sly.android.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.core.view.doOnAttach
import androidx.core.view.forEach
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.CacheDoubleStaticUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Priority
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass
import com.valvavia.sly.android.R
import com.valvavia.sly.android.common.AppCleanupManager
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.common.animationList
import com.valvavia.sly.android.dialog.BaseCenterPopupView
import com.valvavia.sly.android.dialog.PrivacyIndexPopup
import com.valvavia.sly.android.dialog.game.YsGameFullScreenPopup
import com.valvavia.sly.android.eventbus.EventMessage
import com.valvavia.sly.android.fragment.GameLibraryFragment
import com.valvavia.sly.android.fragment.HomeFragment
import com.valvavia.sly.android.fragment.MessageCenterNewFragment
import com.valvavia.sly.android.fragment.MyFragment
import com.valvavia.sly.android.fragment.RecommendFragmentV2
import com.valvavia.sly.android.fragment.RoomFragmentV2
import com.valvavia.sly.android.fragment.community.CommunityFragment
import com.valvavia.sly.android.helper.ApkNotificationManager
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.LinkUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.NoticeOverlayView
import com.valvavia.sly.android.work.workers.ClearRoomVideosCacheWork
import com.lxj.xpopup.callback.SimplePopupCallback
import listener.OnMyClickListener
import com.lxj.xpopup.Popups.PopupBuilder
import scheduler.WorkScheduler
import java.lang.ref.WeakReference

class MainActivity : BaseActivity() {

    private lateinit var networkStateListener: NetworkUtils.OnNetworkStatusChangedListener

    private var homeFragment: HomeFragment? = null
    private var roomFragment: RoomFragmentV2? = null
    private var messageCenterFragment: MessageCenterNewFragment? = null
    private var communityFragment: CommunityFragment? = null
    private var myFragment: MyFragment? = null
    private var gameLibraryFragment: GameLibraryFragment? = null
    private var recommendFragment: RecommendFragmentV2? = null

    /**
     * Delayed UI work is posted to the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val navigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { item ->
            switchTab(item.itemId)
            true
        }

    /**
     * An empty reselect listener stops BottomNavigationView from sending a reselection to the
     * selected listener, so tapping the current tab does nothing.
     */
    private val navReselectListener =
        BottomNavigationView.OnNavigationItemReselectedListener { }

    private var currentTabIndex = 0
    private var centerPopup: CenterPopupView? = null
    private var fullScreenPopupRef: WeakReference<YsGameFullScreenPopup>? = null

    private fun setupBottomNavigation() {
        val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
        // Each menu item's id is its position in the title list, so item.itemId is the tab index
        // that switchTab switches on.
        mNavigationTitleList.forEachIndexed { index, s -> menu.add(0, index, 0, s) }
        setMenuIcons(menu, animationList)
        findViewById<BottomNavigationView>(R.id.nav_view).setOnNavigationItemReselectedListener(navReselectListener)
        // The initial selection is made before the selected listener is registered, so it never
        // calls switchTab.
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = 0

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.nav_view)
        val menuView = bottomNavigationView.getChildAt(0)

        bottomNavigationView.menu.forEach { item ->
            menuView.findViewById<View>(item.itemId).setOnLongClickListener { view -> consumeTouch(view) }
        }

        bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener)
    }

    private fun showAppHomeDialog() {
        val bean = AppUtil.getAppHomeSection()
        val sectionBean = bean?.images?.firstOrNull()
        Log.i(logTag, "showAppHomeDialog ${sectionBean?.title}")
        // The section's title and target type form a tag that is stored only on dismiss. A section
        // shows again until the user closes it, and a null section yields the tag "null_null".
        if (!TextUtils.equals("${sectionBean?.title}_${sectionBean?.target_type}", SharedPreferenceUtil.appHomeDialogTag)) {
            if ((bean?.images?.size ?: 0) > 0 && AppUtil.isSectionValid(sectionBean)) {
                val tags = CacheDiskUtils.getInstance()
                if (LinkUtil.shouldShow(tags.getString("${AppUtil.currentUser?.uid}_${sectionBean?.id}"))) {
                    Log.i(logTag, "showAppHomeDialog beforeInit ${sectionBean?.id}")
                    // Only one home popup is kept. A previous one is dismissed before it is
                    // replaced.
                    centerPopup?.dismiss()
                    val popup = object : BaseCenterPopupView(this) {
                        override fun getImplLayoutId(): Int {
                            return R.layout.popup_app_home
                        }
                    }
                    // The popup's views can only be looked up once it is attached to a window
                    popup.doOnAttach {
                        popup.findViewById<ImageView>(R.id.app_home_dialog_close)?.setOnClickListener {
                            centerPopup?.dismiss()
                        }
                        popup.findViewById<ImageView>(R.id.app_home_dialog_content)?.let {
                            GlideImageLoader.getInstance().loadImage(this, sectionBean?.image, it, 0, Priority.HIGH)
                            it.setOnClickListener {
                                LinkUtil.open(this@MainActivity, sectionBean)
                                centerPopup?.dismiss()
                            }
                        }
                    }
                    centerPopup = popup
                    PopupBuilder(this)
                        .setPopupCallback(object : SimplePopupCallback() {
                            override fun onDismiss(popupView: BasePopupView?) {
                                super.onDismiss(popupView)
                                SharedPreferenceUtil.appHomeDialogTag = "${sectionBean?.title}_${sectionBean?.target_type}"
                            }
                        })
                        .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(centerPopup)
                        .show()
                    Log.i(logTag, "showAppHomeDialog --------------")
                }
            }
        }
    }

    /**
     * 切换底部标签页
     */
    fun switchTab(index: Int, bundle: Bundle? = null) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // 隐藏所有Fragment
        hideAllFragments(transaction)

        // 更新当前标签位置
        currentTabIndex = index

        // 根据位置显示相应的Fragment
        when (index) {
            0 -> {
                if (homeFragment == null) {
                    homeFragment = HomeFragment.create()
                    // A fragment the manager restored under the same tag would otherwise stay
                    // attached next to the new instance, so it is removed first. The same pattern
                    // repeats for every tab.
                    fragmentManager.findFragmentByTag("home")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, homeFragment!!, "home")
                } else transaction.show(homeFragment!!)
                // If both flags are set, the H5 game tab takes priority over the mobile game tab.
                val jumpToH5Game = bundle?.getBoolean("jumpToH5Game", false) ?: false
                val jumpToMobileGameArea = bundle?.getBoolean("jumpToMobileGameArea", false) ?: false
                when {
                    jumpToH5Game -> homeFragment?.selectTabByName("jumpToH5Game")
                    jumpToMobileGameArea -> homeFragment?.selectMobileGameTab()
                }
            }

            1 -> {
                if (roomFragment == null) {
                    // The bundle reaches the fragment's arguments only on first creation. Later
                    // calls pass it only through setTabFromArgs.
                    roomFragment = RoomFragmentV2.newInstance(bundle)
                    fragmentManager.findFragmentByTag("room")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, roomFragment!!, "room")
                } else transaction.show(roomFragment!!)
                if (!TextUtils.isEmpty(bundle?.getString("bundle_tab_name", ""))) {
                    roomFragment?.setTabFromArgs(bundle?.getString("bundle_tab_name", "") ?: "", bundle)
                }
            }

            2 -> {
                if (messageCenterFragment == null) {
                    messageCenterFragment = MessageCenterNewFragment.newInstance()
                    fragmentManager.findFragmentByTag("message")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, messageCenterFragment!!, "message")
                } else {
                    // Existing instances are refreshed before they are shown again.
                    messageCenterFragment?.refresh()
                    transaction.show(messageCenterFragment!!)
                }
            }

            3 -> {
                if (communityFragment == null) {
                    communityFragment = CommunityFragment.newInstance()
                    fragmentManager.findFragmentByTag("community")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, communityFragment!!, "community")
                } else {
                    communityFragment?.refresh()
                    transaction.show(communityFragment!!)
                }
                AppUtil.setNavBadgeVisible(findViewById<BottomNavigationView>(R.id.nav_view), 4, false)
            }

            4 -> {
                if (myFragment == null) {
                    myFragment = MyFragment.newInstance()
                    fragmentManager.findFragmentByTag("my")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, myFragment!!, "my")
                    // The commit runs asynchronously. The 50 ms delay lets the add execute before
                    // refreshMyFragment runs.
                    handler.postDelayed({ refreshMyFragment(this) }, 50L)
                } else {
                    myFragment?.trackPageView()
                    transaction.show(myFragment!!)
                }
                AppUtil.setNavBadgeVisible(findViewById<BottomNavigationView>(R.id.nav_view), 4, false)
                // Once this flag is set, showNavBadgeIfNeeded returns early, so the My badge is
                // not shown again.
                SharedPreferenceUtil.bottomTabMyStatus = true
            }

            5 -> {
                if (gameLibraryFragment == null) {
                    var args: Bundle? = null
                    // The associated type is read only when the fragment is first created. Later
                    // visits reuse the existing instance.
                    val associatedType = CacheDoubleStaticUtils.getString("XW_associated_type", null)
                    if (associatedType != null) {
                        args = Bundle().apply { putString("associatedType", associatedType) }
                    }
                    gameLibraryFragment = GameLibraryFragment.newInstance(args)
                    fragmentManager.findFragmentByTag("gameLibrary")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, gameLibraryFragment!!, "gameLibrary")
                } else transaction.show(gameLibraryFragment!!)
            }

            6 -> {
                if (recommendFragment == null) {
                    recommendFragment = RecommendFragmentV2.newInstance()
                    fragmentManager.findFragmentByTag("recommend")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, recommendFragment!!, "recommend")
                } else transaction.show(recommendFragment!!)
            }
        }
        // Commits even after state has been saved, without throwing. The tab change may be lost if
        // the activity is later restored from that saved state.
        transaction.commitAllowingStateLoss()
    }

    private fun initLoggedInUi() {
        // A non-empty stored token counts as logged in.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            requestUserInfo()
            GameFloatBallManager.getInstance().show()
            val shouldShowPopup = intent?.getBooleanExtra("show_sort_popup", false) ?: false
            // The float ball shown above is hidden one second later when the show_sort_popup extra
            // is true.
            if (shouldShowPopup) handler.postDelayed({ hideFloatBallOnLogout() }, 1000L)
        }
    }

    private fun showPrivacyPopup(showRefuseIcon: Boolean, p_url: String?) {
        val popup = PrivacyIndexPopup(this, showRefuseIcon)
        popup.setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(view: View?) {
                when (view?.id) {
                    R.id.rlAgree -> {
                        SharedPreferenceUtil.setAgreePrivacy(true)
                        // With the refuse icon hidden, agreeing also starts the logged-in UI. With
                        // the icon shown, it only records consent.
                        if (!showRefuseIcon) initLoggedInUi()
                    }

                    // Refusing privacy consent closes the activity.
                    R.id.rlRefuse -> finish()
                }
            }
        })
        PopupBuilder(this)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(popup)
            .show()
    }

    private fun notifyFragmentsVisibility(visible: Boolean) {
        // Only fragments that have already been created are notified. Null ones are skipped.
        homeFragment?.setRedDotVisible(visible)
        myFragment?.setDotVisible(visible)
    }

    private fun showNavBadgeIfNeeded() {
        if (AppUtil.currentUser == null) return
        if (SharedPreferenceUtil.bottomTabMyStatus) return
        if (!AppUtil.isVerified() || !SharedPreferenceUtil.realNameAuthStatus) {
            AppUtil.setNavBadgeVisible(findViewById<BottomNavigationView>(R.id.nav_view), 4, true)
            // The badge is raised at most once. Setting the flag makes later calls return early.
            SharedPreferenceUtil.bottomTabMyStatus = true
        }
    }

    private var adPopup: NoticeOverlayView? = null
    private fun showAdPopup(url: String) {
        // The overlay is built once, so its click listener keeps the url from the first call.
        // Later urls are ignored.
        if (adPopup == null) {
            val bundle = Bundle().apply {
                putInt("bottomMargin", SizeUtils.dp2px(89f))
                putString("ad_url", "2131231935")
                putBoolean("show_close", false)
            }
            adPopup = NoticeOverlayView(this, bundle)
            adPopup?.setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(view: View?) {
                    when (view?.id) {
                        R.id.ad_img -> forwardSecondString(this@MainActivity, url)
                        R.id.ad_close -> adPopup?.hide()
                    }
                }
            })
        }
    }

    override fun onEventMessage(eventMessage: EventMessage) {
        if (eventMessage.code == "EVENT_CLOSE_MAIN_ACTIVITY") finish()
    }

    fun onWebSocketMessage(message: MessageOuterClass.Message?) {
        if (message?.type != MessageOuterClass.Message.Type.PONG) LogUtils.d("${logTag} -> onWebSocketMessage:${message}")
        // Messages may arrive off the main thread, so handling is moved to the UI thread. PONG
        // heartbeats are not logged.
        runOnUiThread { onWebSocketMessage(message, this) }
    }

    private fun showRedPacketPopup(targetUrl: String) {
        Log.i(logTag, "showRedPacketPopup targetUrl: $targetUrl")
        // Only one full-screen popup is tracked. The old one is dismissed, and the weak reference
        // does not keep the new one alive.
        fullScreenPopupRef?.get()?.dismiss()
        fullScreenPopupRef = WeakReference(
            YsGameFullScreenPopup(this, targetUrl, false)
                .withCallback(object : SimplePopupCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                        super.onDismiss(popupView)
                        // Dismissing the popup forwards to the target url.
                        forwardFirstString(this@MainActivity, targetUrl)
                    }
                })
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d("MainActivity -> onCreate")
        // The saved tab index is restored before super.onCreate runs.
        if (savedInstanceState != null) currentTabIndex = savedInstanceState.getInt("bottom_index")
        // The check keeps the listener from being registered twice. It is unregistered in
        // onDestroy.
        if (!NetworkUtils.isRegisteredNetworkStatusChangedListener(networkStateListener)) NetworkUtils.registerNetworkStatusChangedListener(networkStateListener)
        super.onCreate(savedInstanceState)
        // The cache cleanup is deferred by 3000 ms (3 s) after launch.
        WorkScheduler.enqueueDelayed(ClearRoomVideosCacheWork::class.java, 3000L)
    }

    override fun onDestroy() {
        LogUtils.d("MainActivity -> onDestroy")
        // Cleanup runs before super.onDestroy.
        if (NetworkUtils.isRegisteredNetworkStatusChangedListener(networkStateListener)) NetworkUtils.unregisterNetworkStatusChangedListener(networkStateListener)
        AllenVersionChecker.getInstance().cancelAllMission()
        AppCleanupManager.release()
        ApkNotificationManager.cancelAll()
        unregisterReceiver(mAppPackageReceiver)
        registerObservers(false)
        super.onDestroy()
    }
}
