package com.valvavia.sly.android.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lxj.xpopup.core.CenterPopupView
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.BroadcastMessage
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.bean.ActivityGoodsNoticeBean
import com.valvavia.sly.android.dialog.game.YsGameFullScreenPopup
import com.valvavia.sly.android.fragment.GameLibraryFragment
import com.valvavia.sly.android.fragment.HomeFragment
import com.valvavia.sly.android.fragment.MessageCenterNewFragment
import com.valvavia.sly.android.fragment.MyFragment
import com.valvavia.sly.android.fragment.RecommendFragmentV2
import com.valvavia.sly.android.fragment.RoomFragmentV2
import com.valvavia.sly.android.fragment.community.CommunityFragment
import com.valvavia.sly.android.view.NoticeOverlayView
import java.lang.ref.WeakReference

class MainActivity : BaseActivity() {
    private var currentTabIndex: Int = TAB_HOME
    private var homeFragment: HomeFragment? = null
    private var roomFragment: RoomFragmentV2? = null
    private var messageCenterFragment: MessageCenterNewFragment? = null
    private var communityFragment: CommunityFragment? = null
    private var myFragment: MyFragment? = null
    private var gameLibraryFragment: GameLibraryFragment? = null
    private var recommendFragment: RecommendFragmentV2? = null
    private var firstBackPressTime: Long = 0
    private var lastBackPressTime: Long = 0
    private var webView: WebView? = null
    private var isDialogShowing = false
    private var adPopup: NoticeOverlayView? = null
    private var centerPopup: CenterPopupView? = null

    /**
     * Volatile makes a write from one thread visible to reads on others without a lock, but a read
     * followed by a write is still not atomic.
     */
    @Volatile
    var goodsNotice: ActivityGoodsNoticeBean? = null

    /** 当前全屏弹窗的弱引用 */
    private var fullScreenPopupRef: WeakReference<YsGameFullScreenPopup>? = null

    private var lastRefreshTime: Long = 0

    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private val cachedTabViews: MutableMap<Int, View> = mutableMapOf()
    private var isFirstLaunch = true

    /**
     * Built on first access, not when the activity is constructed.
     */
    private val mAppPackageReceiver by lazy { AppPackageReceiver() }
    private val mScenePushHelper by lazy { ScenePushHelper() }

    private var lastHandledRouteIntentKey: String = ""

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Returning true marks the tapped item as selected; returning false would leave the previous
     * item highlighted.
     */
    private val navigationItemSelectedListener =
        BottomNavigationView.OnNavigationItemSelectedListener { true }

    /**
     * While a reselect listener is set, tapping the current tab calls this instead of the
     * selection listener, so a repeat tap does nothing.
     */
    private val navigationItemReselectedListener =
        BottomNavigationView.OnNavigationItemReselectedListener { }

    private var lastSelectedItemId = 0

    /**
     * Must be assigned before its first read, or an UninitializedPropertyAccessException is
     * thrown.
     */
    private lateinit var networkStatusListener: NetworkUtils.OnNetworkStatusChangedListener

    private val customNotificationObserver = Observer<CustomNotification> { }

    private var incomingMessageObserver = Observer<List<IMMessage>> { }

    private var broadcastMessageObserver = Observer<BroadcastMessage> { }

    companion object {
        const val EXTRA_IS_OPEN_MOBILE_GAME: String = "is_open_mobile_game"
        const val EXTRA_IS_OPEN_MESSAGE_CENTER: String = "is_open_message_center"
        /**
         * Tab indices must stay distinct because currentTabIndex holds one of them and starts at
         * TAB_HOME.
         */
        const val TAB_HOME = 0
        const val TAB_ROOM = 1
        const val TAB_MESSAGE_CENTER = 2
        const val TAB_COMMUNITY = 3
        const val TAB_MY = 4
        const val TAB_GAME_LIBRARY = 5
        const val TAB_RECOMMEND = 6

        const val REQUEST_CODE_8194 = 8194
        const val REQUEST_CODE_12289 = 12289
        const val REQUEST_CODE_12290 = 12290
        const val REQUEST_CODE_12291 = 12291
        const val REQUEST_CODE_12292 = 12292
        const val REQUEST_CODE_12293 = 12293
        const val REQUEST_CODE_12294 = 12294
        const val REQUEST_CODE_2457 = 2457

        const val PAGE_ONE = 1
        const val PAGE_TWO = 2
        const val PAGE_THREE = 3
        const val PAGE_FOUR = 4
        const val PAGE_FIVE = 5

        const val EXTRA_BOTTOM_INDEX = "bottom_index"

        const val EXTRA_IS_OPEN_RELAY_ROOM = "is_open_relay_room"

        const val EXTRA_IS_OPEN_COMMUNITY = "is_open_community"

        const val EXTRA_IS_OPEN_MAIN = "is_open_main"

        const val EXTRA_IS_OPEN_MY = "is_open_my"
    }

}
