package com.valvavia.sly.android.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.ScreenUtils
import com.geetest.onelogin.OneLoginHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.community.PostDetailActivity
import com.valvavia.sly.android.activity.society.SocietySquareActivity
import com.valvavia.sly.android.bean.ActivityGoodsNoticeBean
import com.valvavia.sly.android.bean.nimmessage.FloatShowMessage
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.dialog.YouthModelPopup
import com.valvavia.sly.android.event.GameReserveStatusEvent
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.LogoutSuccessEvent
import com.valvavia.sly.android.event.MainActDialogEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.MessageNewReadEvent
import com.valvavia.sly.android.event.NoticeH5PayEvent
import com.valvavia.sly.android.event.PublishDiscussSuccessEvent
import com.valvavia.sly.android.event.RefreshRealNameAuthEvent
import com.valvavia.sly.android.event.RefreshUserInfo
import com.valvavia.sly.android.event.UserInfoRequestEvent
import com.valvavia.sly.android.event.community.CommunityGroupFollowEvent
import com.valvavia.sly.android.event.nim.DoNimLoginEvent
import com.valvavia.sly.android.event.nim.RefreshNimUnReadNumEvent
import com.valvavia.sly.android.event.outfit.OutfitUpdateEvent
import com.valvavia.sly.android.fragment.MessageCenterNewFragment
import com.valvavia.sly.android.fragment.MyFragment
import com.valvavia.sly.android.fragment.community.CommunityFragment
import com.valvavia.sly.android.helper.ChatFaceHelper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.JsonUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.TimeUtil
import com.valvavia.sly.android.view.H5GameFloatManager
import com.valvavia.sly.android.view.msgnotify.MsgFloatWindow
import com.valvavia.sly.android.work.workers.MemberExpireWork
import extension.RemoteExtensionUtil
import listener.OnMyClickListener
import com.lxj.xpopup.Popups.PopupBuilder
import org.greenrobot.eventbus.EventBus
import scheduler.WorkScheduler

class MainActivity : BaseActivity() {

    companion object {
        const val TAB_INDEX = 2
    }

    val handler: Handler = EventHandler()
    var currentTabIndex: Int = 0
    var messageCenterFragment: MessageCenterNewFragment? = null
    var communityFragment: CommunityFragment? = null
    var myFragment: MyFragment? = null
    var lastBackPressTime: Long = 0

    @Volatile
    var goodsNotice: ActivityGoodsNoticeBean? = null

    /**
     * Most branches act only when activityClass is MainActivity. OutfitUpdateEvent,
     * CommunityGroupFollowEvent, MainActDialogEvent, RefreshRealNameAuthEvent, RefreshUserInfo,
     * RefreshNimUnReadNumEvent and NoticeH5PayEvent are handled whatever their target.
     */
    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        when (messageEvent) {
            is LoginSuccessEvent -> { //登录成功
                if (MainActivity::class.java == messageEvent.activityClass) {
                    LogUtils.d("MainActivity -> onMessageEvent LoginSuccessEvent")
                    initLoggedInUi()
                    refreshFragments()
                    // Events are filtered by activityClass, so a separate LoginSuccessEvent is
                    // built for each target class.
                    EventBus.getDefault().post(LoginSuccessEvent(GameDetailActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(BridgeWebViewActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(PostDetailActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(SocietySquareActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(MinePrivacySettingActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(MinePrivacySettingSubActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(MineSettingListActivity::class.java))
                    EventBus.getDefault().post(GameReserveStatusEvent())
                    HttpUtil.requestLoginInfo(this)
                    requestUnReadMessages()
                    refreshLoginData()
                    requestNimLoginInfo()
                    handleLoginResult()
                    loadHomeData()
                    HttpUtil.requestUserConfig(this)
                    HttpUtil.requestUserRights(this)
                    OneLoginHelper.with().removeOneLoginListener()
                }
            }

            //获取用户信息
            is UserInfoRequestEvent -> {
                if (MainActivity::class.java == messageEvent.activityClass) {
                    requestUserInfo()
                }
            }

            is LogoutSuccessEvent -> {
                if (MainActivity::class.java == messageEvent.activityClass) {
                    CacheMemoryStaticUtils.remove("nim_login_account")
                    refreshFragments()
                    myFragment?.refreshLoginState()
                    notifyFragmentsVisibility(false)
                    SharedPreferenceUtil.setPrivacyState("")
                    H5GameFloatManager.instance.release()
                }
            }

            is DoNimLoginEvent -> { //登录nim
                if (MainActivity::class.java == messageEvent.activityClass) {
                    CacheMemoryStaticUtils.remove("nim_login_account")
                    handler.sendEmptyMessage(8194)
                }
            }

            is MessageNewReadEvent -> {
                if (MainActivity::class.java == messageEvent.activityClass) {
                    requestNimLoginInfo()
                }
            }

            is OutfitUpdateEvent ->
                if (messageEvent.args?.getBoolean("requestUserInfo") == true) {
                    // This is reached only when args carry requestUserInfo = true. Missing args or
                    // a false value skip it.
                    Log.i(logTag, "messageEvent= ${JsonUtil.toJson(messageEvent)}")
                    requestUserInfo()
                }

            is PublishDiscussSuccessEvent -> {
                if (MainActivity::class.java == messageEvent.activityClass) {
                    communityFragment?.refreshCommunity()
                }
            }
            is CommunityGroupFollowEvent -> {
                communityFragment?.refreshCommunity()
            }
            is MainActDialogEvent -> {
                when (messageEvent.priority) {
                    1 -> {
                        LogUtils.d("MainActivity -> MainActDialogEvent DIALOG_PRIORITY_PRIVACY")
                        showDailyDialog()
                    }

                    2 -> {
                        LogUtils.d("MainActivity -> MainActDialogEvent DIALOG_PRIORITY_YOUTH_MODE")
                        WorkScheduler.enqueueDelayed(MemberExpireWork::class.java, 200L)
                    }

                    3 -> {
                        LogUtils.d("MainActivity -> MainActDialogEvent DIALOG_PRIORITY_XW_member_expire")
                        // Operation 2 leaves this priority with nothing to do.
                        if (messageEvent.operation != 2) {
                            val act = ActivityUtils.getTopActivity()
                            var isPlaying = false
                            // isPlaying stays false unless the current activity is a SlyActivity
                            // whose cloud game view reports playing. A missing game view counts as
                            // not playing.
                            if (act is SlyActivity) {
                                isPlaying = act.getGameView()?.cloudGameView?.isPlaying() == true
                            }
                            // During play the notice request is not made. Only the
                            // "request_coupon_notice_later" flag is recorded.
                            if (isPlaying) {
                                //跳过，等到游戏停止以后再请求
                                CacheMemoryStaticUtils.put("request_coupon_notice_later", true)
                            } else {
                                // Defaults to false when nothing was stored at login.
                                val isNewUser =
                                    CacheMemoryStaticUtils.get("login_is_new_user", false) as Boolean
                                requestNoticeDialog(isNewUser)
                                //用完立刻删除登录时存起来的登录结果
                                CacheMemoryStaticUtils.remove("login_is_new_user")
                            }
                        }
                    }

                    4 -> { //优惠券过期消息
                        Log.i(logTag, "DIALOG_PRIORITY_COUPON_EXPIRE canShowRedPacketDialog")
                        canShowRedPacketDialog()
                    }

                    else -> {}
                }
            }

            is RefreshRealNameAuthEvent -> {
                showNavBadgeIfNeeded()
            }

            is RefreshUserInfo -> {
                // The back-press timestamp is cleared before user info is requested again.
                lastBackPressTime = 0
                requestUserInfo()
            }

            is RefreshNimUnReadNumEvent -> {
                LogUtils.d("MainActivity -> RefreshNimUnReadNumEvent")
                updateUnReadRedDot()
            }

            is NoticeH5PayEvent -> {
                // The delayed task runs only once a goods notice is present. The field is volatile
                // so that a value written on another thread is seen here.
                if (goodsNotice != null) {
                    delayedTask.run()
                }
            }
        }
    }

    /**
     * The bottom navigation is reset to item id 0 before the extras are looked at, so even an
     * intent without extras changes the selected tab.
     */
    override fun onNewIntent(intent: Intent?) {
        LogUtils.d("MainActivity --> onNewIntent()")
        super.onNewIntent(intent)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        navView.selectedItemId = 0
        if (intent?.extras == null) {
            return
        }
        // The flags are checked in a fixed order: login, game library, relay room, community,
        // main, my, message center. Only the first true one is acted on.
        val isOpenLogin = intent.extras?.getBoolean("isOpenLogin", false)
            ?: false
        if (isOpenLogin) {
            toLogin()
        } else {
            val isOpenGameLib =
                intent.extras?.getBoolean("isOpenGameLib", false)
            if (isOpenGameLib == true) {
                navigateToTab1()
            } else {
                if (intent.extras?.getBoolean("is_open_relay_room", false) == true) {
                    switchToSecondTab(intent.extras?.getBundle("args"))
                } else {
                    if (intent.extras?.getBoolean("is_open_community", false) == true) {
                        //社区
                        navigateToTab3()
                    } else if (intent.extras?.getBoolean("is_open_main", false) == true) {
                        navigateToTab0(intent.extras?.getBundle("args"))
                    } else if (intent.extras?.getBoolean("is_open_my", false) == true) {
                        navigateToTab4()
                    } else if (intent.extras?.getBoolean("is_open_message_center", false) == true) {
                        //消息中心
                        navigateToTab2()
                    } else {
                        // A stored router uri takes precedence over the isGameReady,
                        // show_sort_popup and notification handling below.
                        val uri = CacheMemoryStaticUtils.get<Any>("router_activity_uri")
                        if (uri == null) {
                            if (intent.extras?.getBoolean("isGameReady", false) == true) {
                                LogUtils.d("MainActivity --> onNewIntent() isGameReady")
                                GameFloatBallManager.getInstance().showFloatBall()
                            } else if (intent.extras?.getBoolean("show_sort_popup", false) == true) {
                                LogUtils.d("MainActivity --> onNewIntent() show_sort_popup")
                                GameFloatBallManager.getInstance()
                                    .showFloatBall(4099)
                            } else {
                                LogUtils.d("MainActivity --> onNewIntent() parseNotifyIntent")
                                handleNotifyIntent(intent)
                            }
                        } else {
                            // Routing is deferred by 1000 ms on the handler instead of running
                            // here.
                            handler.postDelayed({ processRouterOnNewIntent(this) }, 1000)
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //来自更新app的最新版本首启动
        val isNewVersion = CacheMemoryStaticUtils.get("is_new_version", 0) as Int?
        if (isNewVersion == 1) {
            // Only the exact value 1 skips the resume checks. The key is passed to CacheMemoryStaticUtils.remove in
            // onStop, so the skip applies until the activity next stops.
            return
        }
        checkOnResume(true)
        delayedTask.run()
    }

    /**
     * Drops the framework's saved fragment state, at the top level and inside each nested Bundle
     * one level down, so a restored activity does not rebuild fragments from it. Only the tab
     * index under "bottom_index" is carried over.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("bottom_index", currentTabIndex)
        val key = "android:support:fragments"
        val key2 = "android:fragments"
        outState.remove(key)
        outState.remove(key2)
        // Only direct child Bundles are cleaned. Deeper nesting keeps these keys.
        for (stateKey in outState.keySet()) {
            val stateValue = outState[stateKey]
            if (stateValue is Bundle) {
                stateValue.remove(key)
            }
            (outState[stateKey] as? Bundle ?: continue).remove(key2)
        }
    }

    override fun onStop() {
        super.onStop()
        CacheMemoryStaticUtils.remove("is_new_version")
    }

    fun showTopGravityWindow(
        lastMessage: FloatShowMessage,
        contentForSpan: String?
    ) {
        val messageForShow = lastMessage.f_content
        // Strictly more than 60,000 ms old gets a formatted time. A message 90 s old shows the
        // formatted time, while one 30 s or exactly 60 s old shows "现在".
        val showTime = if (System.currentTimeMillis() - lastMessage.f_time > 60 * 1000)
            AppUtil.formatMsgTime(TimeUtil.formatDate(lastMessage.f_time))
        else "现在"
        //推送位置判断
        if (lastMessage.f_remoteExtension != null){
            val pushPosition = AppUtil.parsePushInfo(lastMessage.f_remoteExtension!!).pushPosition
            val subPushPosition = AppUtil.parsePushInfo(lastMessage.f_remoteExtension!!).subPushPosition
            if (!shouldShowPush(pushPosition,subPushPosition)){
                return
            }
        }

        if (TextUtils.isEmpty(messageForShow)) {
            //content为空则不显示
            LogUtils.d("HomeFragment showTopGravityWindow content is empty,return")
            return
        }
        // Stays 0 when there is no remote extension or no extension id can be read from it.
        var isGleam = 0L
        if (lastMessage.f_remoteExtension != null) {
            isGleam = RemoteExtensionUtil.getExtensionId(lastMessage.f_remoteExtension) ?: 0
        }
        // While a window is already showing, the current item's view is refilled with this message
        // rather than a new layout being inflated.
        if (MsgFloatWindow.isShowing()) {
            LogUtils.d("HomeFragment showTopGravityWindow MsgFloatWindow.isShowing:true")
            MsgFloatWindow.dismiss()
            val item = MsgFloatWindow.currentItem()
            item?.rootView()?.let { layout ->
                updateSessionHeader(
                    lastMessage.f_sessionId,
                    isGleam,
                    lastMessage.f_sessionType,
                    layout.findViewById(R.id.iv_avater),
                    layout.findViewById(R.id.tv_name)
                )
                // An empty or null contentForSpan shows the single-message text. Anything else
                // shows the multi-message description instead.
                if (TextUtils.isEmpty(contentForSpan)) {
                    layout.findViewById<TextView>(R.id.tv_msg_content).setVisibility(View.VISIBLE)
                    layout.findViewById<LinearLayout>(R.id.ll_multi_msg).setVisibility(View.GONE)
                    val tv = layout.findViewById<TextView>(R.id.tv_msg_content)
                    tv.text = messageForShow?.let { ChatFaceHelper.parseFace(it) }
                    if (lastMessage.f_sessionType == SessionTypeEnum.Team){
                        setTeamSenderName(tv,lastMessage.f_fromAccount,RemoteExtensionUtil.getSenderName(lastMessage.f_remoteExtension))
                    }
                } else {
                    layout.findViewById<TextView>(R.id.tv_msg_content).setVisibility(View.GONE)
                    layout.findViewById<LinearLayout>(R.id.ll_multi_msg).setVisibility(View.VISIBLE)
                    layout.findViewById<TextView>(R.id.tv_desc_multi).text = contentForSpan
                }
                layout.findViewById<TextView>(R.id.tv_msg_time).text = showTime
            }
            MsgFloatWindow.hide()
        } else {
            LogUtils.d("HomeFragment showTopGravityWindow MsgFloatWindow.isShowing:false")
            // If ActivityUtils.getTopActivity() gives null, no window is built, but the dismiss listener below is still
            // set.
            val activity = ActivityUtils.getTopActivity()
            if (activity != null) {
                val layout = LayoutInflater.from(activity)
                    .inflate(R.layout.msg_float_window, null)
                updateSessionHeader(
                    lastMessage.f_sessionId,
                    isGleam,
                    lastMessage.f_sessionType,
                    layout.findViewById(R.id.iv_avater),
                    layout.findViewById(R.id.tv_name)
                )
                if (TextUtils.isEmpty(contentForSpan)) {
                    layout.findViewById<TextView>(R.id.tv_msg_content).setVisibility(View.VISIBLE)
                    layout.findViewById<LinearLayout>(R.id.ll_multi_msg).setVisibility(View.GONE)
                    val tv = layout.findViewById<TextView>(R.id.tv_msg_content)
                    tv.text = messageForShow?.let { ChatFaceHelper.parseFace(it) }
                    if (lastMessage.f_sessionType == SessionTypeEnum.Team){
                        setTeamSenderName(tv,lastMessage.f_fromAccount,RemoteExtensionUtil.getSenderName(lastMessage.f_remoteExtension))
                    }
                } else {
                    layout.findViewById<TextView>(R.id.tv_msg_content).setVisibility(View.GONE)
                    layout.findViewById<LinearLayout>(R.id.ll_multi_msg).setVisibility(View.VISIBLE)
                    layout.findViewById<TextView>(R.id.tv_desc_multi).text = contentForSpan
                }
                layout.findViewById<TextView>(R.id.tv_msg_time).text = showTime
                val item: MsgFloatWindow.FloatItem = MsgFloatWindow.FloatItem(layout)
                item.setWidth(ScreenUtils.getScreenWidth())
                // The window is a quarter as tall as it is wide. A width of 1080 gives a height of
                // 270.
                item.setHeight((item.getWidth() * 0.25f).toInt())
                LogUtils.d(
                    "HomeFragment showTopGravityWindow MsgFloatWindow.width:" + item.getWidth()
                            + ", MsgFloatWindow.height:" + item.getHeight()
                )
                MsgFloatWindow.show(
                    activity,
                    "TOP",
                    item,
                    18,
                    duration = 5000L
                )
            }
        }
        // This is reached on every path except the two early returns, so the listener always
        // refers to the latest message.
        MsgFloatWindow.setOnDismissListener(
            MainActivity.ShowTopGravityWindowCallback(lastMessage)
        )
    }

    fun showYouthModelPopup() {

        // Only a click on item_open_ym opens the youth-mode page. Other clicks are ignored.
        val popup = YouthModelPopup(this)
        popup.setOnMyClickListener(object : OnMyClickListener {

            override fun onClick(view: View?) {
                when (view?.id) {
                    R.id.item_open_ym -> {
                        YouthModelActivity.start(this@MainActivity)
                    }
                }
            }

        })
        // The popup time is saved when it is shown, whether or not the user clicks anything.
        PopupBuilder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(popup).show()
        //保存弹窗的时间
        SharedPreferenceUtil.showYouthModelTime = System.currentTimeMillis()
    }
}
