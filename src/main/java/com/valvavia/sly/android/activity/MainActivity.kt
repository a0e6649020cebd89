package com.valvavia.sly.android.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.doOnAttach
import androidx.core.view.forEach
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import com.airbnb.lottie.LottieDrawable
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.CacheDoubleStaticUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.CacheMemoryUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Priority
import com.geetest.onelogin.OneLoginHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.callback.SimplePopupCallback
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.BroadcastMessage
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.permissionx.guolindev.PermissionX
import com.tencent.bugly.crashreport.CrashReport
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.valvavia.cloud.suileyoo.echo.protos.Authorization
import com.valvavia.cloud.suileyoo.echo.protos.Medal
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass
import com.valvavia.cloud.suileyoo.echo.protos.NotificationOuterClass
import com.valvavia.cloud.suileyoo.echo.protos.Task
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.community.CommunityGroupActivity
import com.valvavia.sly.android.activity.community.PostDetailActivity
import com.valvavia.sly.android.activity.game.BaseGameActivity
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import com.valvavia.sly.android.activity.room.PartyRoomActivity
import com.valvavia.sly.android.activity.room.PkRoomActivity
import com.valvavia.sly.android.activity.room.RaceRoomActivity
import com.valvavia.sly.android.activity.room.RoomDetailActivityV2
import com.valvavia.sly.android.activity.room.RoomLiveEndActivity
import com.valvavia.sly.android.activity.search.SearchActivity
import com.valvavia.sly.android.activity.society.SocietyDetailActivity
import com.valvavia.sly.android.activity.society.SocietyMainActivity
import com.valvavia.sly.android.activity.society.SocietySquareActivity
import com.valvavia.sly.android.ait.AitManager
import com.valvavia.sly.android.bean.ActivityGoodsNoticeBean
import com.valvavia.sly.android.bean.CouponNoticeBean
import com.valvavia.sly.android.bean.FloatWindowRoomInfo
import com.valvavia.sly.android.bean.MessageUnReadBean
import com.valvavia.sly.android.bean.MyRoomBean
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.bean.SignInfoBean
import com.valvavia.sly.android.bean.TaskAwardBean
import com.valvavia.sly.android.bean.User
import com.valvavia.sly.android.bean.nimmessage.FloatShowMessage
import com.valvavia.sly.android.bean.nimmessage.ShieldUidListBean
import com.valvavia.sly.android.bean.person.MedalBean
import com.valvavia.sly.android.bean.society.MySocietyBean
import com.valvavia.sly.android.common.ActivityStack
import com.valvavia.sly.android.common.AppCleanupManager
import com.valvavia.sly.android.common.AppPackageReceiver
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.common.LottieAnimation
import com.valvavia.sly.android.common.ScreenshotObserver
import com.valvavia.sly.android.common.animationList
import com.valvavia.sly.android.common.createDrawable
import com.valvavia.sly.android.db.ProfileVersion
import com.valvavia.sly.android.db.RemarkDBInfo
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.db.UserProfileUtil
import com.valvavia.sly.android.dialog.BaseCenterPopupView
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.ExitPopup
import com.valvavia.sly.android.dialog.MinorPopup
import com.valvavia.sly.android.dialog.NewGiftPackPopup
import com.valvavia.sly.android.dialog.PrivacyIndexPopup
import com.valvavia.sly.android.dialog.ScreenShotSharePopup
import com.valvavia.sly.android.dialog.SignInPopup
import com.valvavia.sly.android.dialog.YouthModelPopup
import com.valvavia.sly.android.dialog.game.YsGameFullScreenPopup
import com.valvavia.sly.android.dialog.person.PersonMedalShowPopup
import com.valvavia.sly.android.event.ExitGameEvent
import com.valvavia.sly.android.event.GameReserveStatusEvent
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.LogoutSuccessEvent
import com.valvavia.sly.android.event.MainActDialogEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.MessageNewReadEvent
import com.valvavia.sly.android.event.NoticeH5Event
import com.valvavia.sly.android.event.NoticeH5PayEvent
import com.valvavia.sly.android.event.PublishDiscussSuccessEvent
import com.valvavia.sly.android.event.QuitRoomByAppEvent
import com.valvavia.sly.android.event.RefreshGiftPopupEvent
import com.valvavia.sly.android.event.RefreshRealNameAuthEvent
import com.valvavia.sly.android.event.RefreshUserInfo
import com.valvavia.sly.android.event.ShowTimeUpPopupEvent
import com.valvavia.sly.android.event.SignPlanActionSuccessEvent
import com.valvavia.sly.android.event.UserInfoRequestEvent
import com.valvavia.sly.android.event.community.CommunityGroupFollowEvent
import com.valvavia.sly.android.event.nim.DoNimLoginEvent
import com.valvavia.sly.android.event.nim.RefreshNimUnReadNumEvent
import com.valvavia.sly.android.event.outfit.OutfitUpdateEvent
import com.valvavia.sly.android.event.person.PersonMedalUpdateEvent
import com.valvavia.sly.android.eventbus.EventMessage
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.fragment.GameLibraryFragment
import com.valvavia.sly.android.fragment.HomeFragment
import com.valvavia.sly.android.fragment.MessageCenterNewFragment
import com.valvavia.sly.android.fragment.MyFragment
import com.valvavia.sly.android.fragment.RecommendFragmentV2
import com.valvavia.sly.android.fragment.RoomFragmentV2
import com.valvavia.sly.android.fragment.community.CommunityFragment
import com.valvavia.sly.android.helper.ApkNotificationManager
import com.valvavia.sly.android.helper.ChatFaceHelper
import com.valvavia.sly.android.helper.ScenePushHelper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.service.GlobalFloatBallService
import com.valvavia.sly.android.util.AliPayUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.ChannelUtil
import com.valvavia.sly.android.util.InviteMsgUtils
import com.valvavia.sly.android.util.JsonUtil
import com.valvavia.sly.android.util.LinkUtil
import com.valvavia.sly.android.util.MessageSendUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.TimeUtil
import com.valvavia.sly.android.util.ToastUtil
import com.valvavia.sly.android.util.UnreadMessageUtil
import com.valvavia.sly.android.view.FloatBallHelper
import com.valvavia.sly.android.view.FloatWindowManager
import com.valvavia.sly.android.view.H5GameFloatManager
import com.valvavia.sly.android.view.NoticeOverlayView
import com.valvavia.sly.android.view.TaskAwardView
import com.valvavia.sly.android.view.msgnotify.MsgFloatWindow
import com.valvavia.sly.android.work.workers.ClearRoomVideosCacheWork
import com.valvavia.sly.android.work.workers.MemberExpireWork
import com.valvavia.sly.android.work.workers.ShareConfigWork
import extension.RemoteExtensionUtil
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_main.*
import listener.OnMyClickListener
import listener.OnViewClickListener
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import scheduler.WorkScheduler

/**
 * Builds on BaseActivity and overrides its initData, getLayoutId, initStatusBar, error,
 * onEventMessage and onMessageEvent hooks, and isRootActivity returns true. Most work starts in
 * initData, in server responses handed to the public methods below, and in EventBus events, all on
 * the main thread unless a callback comes from elsewhere.
 */
class MainActivity : BaseActivity() {
    /**
     * Holds one of the TAB_ constants. onSaveInstanceState writes it under bottom_index, onCreate
     * reads it back, and refreshPage uses it to pick the fragment to reload.
     */
    private var currentTabIndex: Int = TAB_HOME
    /**
     * Each tab fragment stays null until switchTab first opens its tab and is afterwards only
     * hidden and shown. For that reason hideAllFragments, refreshFragments and refreshPage all
     * skip the ones that are still null.
     */
    private var homeFragment: HomeFragment? = null
    private var roomFragment: RoomFragmentV2? = null
    private var messageCenterFragment: MessageCenterNewFragment? = null
    private var communityFragment: CommunityFragment? = null
    private var myFragment: MyFragment? = null
    private var gameLibraryFragment: GameLibraryFragment? = null
    private var recommendFragment: RecommendFragmentV2? = null
    /**
     * Time of the back press that armed the double press to leave in showExitDialog. A value of 0
     * means no press has armed it yet.
     */
    private var firstBackPressTime: Long = 0
    /**
     * Only requestUserInfo and the RefreshUserInfo event use this. It is the time of the last user
     * info request, so a call within 1000 ms of it is skipped, and setting it to 0 forces the next
     * request through.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Page preloaded by initWebView when AppUtil.isWebViewPreloadEnabled allows it. onDestroy
     * destroys it and sets it back to null.
     */
    private var webView: WebView? = null
    /**
     * Filled from the scene push result in showExitDialog. While it is true, a first back press
     * only shows the exit toast and does not push the appExit scene again.
     */
    private var isDialogShowing = false
    /**
     * The home float ad overlay. updateHomeFloatAd replaces it with a new instance for each
     * response that has an image.
     */
    private var adPopup: NoticeOverlayView? = null
    /**
     * The popup last built by showAppHomeDialog. Any earlier one is dismissed before a new one is
     * assigned, and isMainReady counts a shown popup as not ready.
     */
    private var centerPopup: CenterPopupView? = null

    @Volatile
    var goodsNotice: ActivityGoodsNoticeBean? = null

    /** 当前全屏弹窗的弱引用 */
    private var fullScreenPopupRef: WeakReference<YsGameFullScreenPopup>? = null

    /**
     * Time of the last broadcast that passed every filter in broadcastMessageObserver. A further
     * broadcast within 1000 ms of it is dropped.
     */
    private var lastRefreshTime: Long = 0

    private var avatarView: ImageView? = null
    private var nameView: TextView? = null
    private val cachedTabViews: MutableMap<Int, View> = mutableMapOf()
    private var isFirstLaunch = true

    /**
     * Created on first use by registerPackageReceiver. onDestroy unregisters this same instance,
     * so the two calls must keep using this property.
     */
    private val mAppPackageReceiver by lazy { AppPackageReceiver() }

    private var lastHandledRouteIntentKey: String = ""

    /**
     * Main-looper handler shared by every delayed task in the class. The only message it handles
     * is HANDLE_MSG_DO_NIM_LOGIN.
     */
    override val handler: Handler = EventHandler()

    /**
     * Set on the bottom bar at the end of setupBottomNavigation. It hands each tap to
     * onBottomNavigationItemSelected, which turns item ids 0, 1 and 2 into tab switches.
     */
    val navigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener {
        return@OnNavigationItemSelectedListener onBottomNavigationItemSelected(this@MainActivity, it)
    }

    /**
     * A tap on the tab that is already selected does not switch anything; it reloads the tab
     * through onNavItemSelected.
     */
    val navReselectListener = BottomNavigationView.OnNavigationItemReselectedListener { onNavItemSelected(it) }

    private var lastSelectedItemId = 0

    /**
     * Retries the NIM login whenever HANDLE_MSG_DO_NIM_LOGIN arrives. Without cached LoginInfo it
     * asks the server for IM credentials. With cached credentials it logs in, unless the client
     * already reports LOGINED.
     */
    private inner class EventHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HANDLE_MSG_DO_NIM_LOGIN -> {
                    if (isDebugMode()) LogUtils.d("MainActivity -> HANDLE_MSG_DO_NIM_LOGIN")

                    if (CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account") == null) {
                        if (isDebugMode()) LogUtils.d("MainActivity -> HANDLE_MSG_DO_NIM_LOGIN,requestNimAuth")

                        // requestNimAuth sends nothing without a stored token, so this retry does
                        // nothing for a logged-out user.
                        requestNimAuth(false)
                    } else {

                        //已缓存登录信息，未登录云信时走doNimLogin()
                        if (NIMClient.getStatus() != StatusCode.LOGINED) {
                            if (isDebugMode()) LogUtils.d("MainActivity -> HANDLE_MSG_DO_NIM_LOGIN，doNimLogin()")
                            doNimLogin(CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account"))
                        } else {
                            if (isDebugMode()) LogUtils.d("MainActivity -> HANDLE_MSG_DO_NIM_LOGIN，nim has login")
                            // The login already holds, so any retries still queued, such as the
                            // one initData schedules 5000 ms out, are dropped.
                            removeMessages(HANDLE_MSG_DO_NIM_LOGIN)
                        }
                    }
                }
            }
        }
    }

    val navTitles = lazy {
        resources.getStringArray(R.array.main_nav)
    }

    /**
     * onCreate registers this listener only when it is not yet registered, and onDestroy removes
     * it, so one instance is active per activity.
     */
    var networkStateListener = object : NetworkUtils.OnNetworkStatusChangedListener {
        override fun onConnected(networkType: NetworkUtils.NetworkType) {
            LogUtils.d("MainActivity -> onConnected()")
            // Float ball refresh and IM login are retried on reconnect only when a login token is
            // stored. The game manager is notified on every reconnect.
            handler.post {
                val isLogined = !TextUtils.isEmpty(SharedPreferenceUtil.token)
                if (isLogined) {
                    GameFloatBallManager.getInstance().refreshFloatBall()
                    handler.sendEmptyMessage(HANDLE_MSG_DO_NIM_LOGIN)
                }
                GameManager.getInstance().onNetworkConnected()
            }
        }

        override fun onDisconnected() {
            LogUtils.d("MainActivity -> onDisconnected()")
            handler.post {
                // The disconnect text is shown through the float ball, so it appears only while a
                // service named GlobalFloatBallService is running.
                if (AliPayUtil.isServiceRunning(applicationContext, "GlobalFloatBallService")) {
                    FloatBallHelper.getInstance(applicationContext).showMessage(this@MainActivity.resources.getString(R.string.float_network_disconnect))
                }
            }
        }
    }

    /**
     * Running this calls isMainReady, which requests the summer red packet section only while the
     * screen is resumed and no home dialog is shown.
     */
    val checkRedPacketRunnable: Runnable by lazy {
        Runnable {
            Log.i(this.logTag, "mCheckRedPacketRunnable")
            this.isMainReady()
        }
    }

    val customNotificationObserver: Observer<CustomNotification> = Observer { }


    /**
     * Handles every batch of incoming IM messages. It marks chats that may be replied to, skips
     * batches during a short window after login, feeds the unread, mention and invite parsers, and
     * then shows at most one banner for the batch.
     */
    var imMessagesObserver: Observer<List<IMMessage>> = object : Observer<List<IMMessage>> {
        override fun onEvent(messages: List<IMMessage>?) {
            if (messages.isNullOrEmpty()) return
            messages.forEach {
                // A P2P text message from a session marks that session as one the user may send
                // messages to. This runs before the login checks, so it applies even to batches
                // that are dropped later.
                if (it.sessionType == SessionTypeEnum.P2P) {
                    if (it.msgType == MsgTypeEnum.text) {
                        SharedPreferenceUtil.setCanSendMsg(it.sessionId, true)
                    }
                }
            }
            LogUtils.d(String.format("%s -> incomingMessageObserver,new message.size:${messages.size}", this@MainActivity))
            // Without cached NIM credentials the batch is dropped, because the per-account
            // timestamp below is keyed by the account name.
            if (CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account") == null) {
                LogUtils.d(String.format("%s -> incomingMessageObserver, return 2", this@MainActivity))
                return
            }


            val account = CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account").account
            // The SP value under the bare account name is the time the window was last opened, or
            // -1 if none is stored yet.
            val cur = SPUtils.getInstance().getLong(account, -1L)

            LogUtils.d(String.format("%s -> incomingMessageObserver,time:$cur", this@MainActivity))

            // Example: the first batch at t=100000 stores 100000 and returns. A batch at 101500 is
            // within 3000 ms, so it stores 101500 and returns. A batch at 105000 is 3500 ms later,
            // so it is processed and the stored time stays at 101500.
            if (cur < 0 || System.currentTimeMillis() - cur < 3000) {//第一次登陆或登录3秒内不处理消息，并记录时间
                LogUtils.d(String.format("%s -> incomingMessageObserver, first login,return", this@MainActivity))
                SPUtils.getInstance().put(account, System.currentTimeMillis())
                return
            }

            // These parsers see the whole batch, including the mode 3 messages that are taken out
            // of the batch just below.
            AitManager.parse(messages)
            //解析未读信息标记
            UnreadMessageUtil.updateUnreadUuids(messages)
            UnreadMessageUtil.updateUnreadCount(messages)
            //解析邀请消息
            InviteMsgUtils.parse(messages)

            try {
                val newMessages = messages.toMutableList()
                // The loop walks backwards so that removeAt(i) never shifts an index not yet
                // visited. A missing or non-Int remindMode counts as 1, and only mode 3 is handed
                // to handleRemindMessage and taken out of the batch.
                for (i in newMessages.indices.reversed()) {
                    if ((newMessages[i].remoteExtension?.get("remindMode") as? Int ?: 1) == 3) {
                        handleRemindMessage(newMessages[i])
                        newMessages.removeAt(i)
                    }
                }
                // When every message was a mode 3 message, nothing is left to announce.
                if (newMessages.isEmpty()) {
                    LogUtils.d(String.format("%s -> incomingMessageObserver, return 7", this@MainActivity))
                    return
                }
                // 取第一条需要推送的消息作为通知信息
                var lastMsg: IMMessage? = null

                // Picks the first message in batch order that allows push or comes from a system
                // session. A system session also posts MessageNewReadEvent, which makes this
                // activity request the NIM login info again.
                w@ for (message: IMMessage in newMessages) {
                    when {
                        message.config.enablePush -> {
                            lastMsg = message
                            break@w
                        }
                        AppUtil.isSystemSession(message.sessionId) -> {
                            EventBus.getDefault().post(MessageNewReadEvent(MainActivity::class.java))
                            lastMsg = message
                            break@w
                        }
                    }
                }

                if (lastMsg == null) {
                    LogUtils.d(String.format("%s -> incomingMessageObserver, return 3", this@MainActivity))
                    return
                }

                // shouldNotify applies the age limit, the user's push settings, the landscape
                // check and the own-account check.
                if (!shouldNotify(lastMsg.time, lastMsg.fromAccount)) {
                    LogUtils.d(String.format("%s -> incomingMessageObserver, return 5", this@MainActivity))
                    return
                }


                val top = ActivityUtils.getTopActivity()
                // No banner is shown while the user already has the sending session's chat open in
                // front.
                if (top != null && top is BaseNimMessageActivity) {
                    val activity = top
                    if (activity.currentSessionId() == lastMsg.sessionId) {
                        LogUtils.d(String.format("%s -> incomingMessageObserver, return 6", this@MainActivity))
                        return
                    }
                }


                var content: String? = null
                // Example: three pushable messages from session A and one from session B, with A
                // chosen, give a count of 3, so the banner reads as a merged notice for 3
                // messages. A count of 1 becomes null, and the single message text is shown
                // instead. For a system session, messages are counted whatever their push flag.
                if (newMessages.size > 1) {
                    val merge = newMessages.count { isItme ->
                        when {
                            AppUtil.isSystemSession(lastMsg.sessionId) -> isItme.sessionId == lastMsg.sessionId
                            else -> isItme.sessionId == lastMsg.sessionId && isItme.config.enablePush
                        }
                    }.takeIf { date -> date > 1 }

                    if (merge != null) {
                        content = "收到" + merge + "条新消息，点击查看"
                    }
                }


                LogUtils.d(String.format("%s -> incomingMessageObserver,sessionId:${lastMsg.sessionId}", this@MainActivity))
                LogUtils.d(String.format("%s -> incomingMessageObserver,remoteExtension:%s", this@MainActivity, lastMsg.remoteExtension))
                LogUtils.d(String.format("%s -> incomingMessageObserver,content:%s,pushContent:%s", this@MainActivity, lastMsg.content, lastMsg.pushContent))

                // This is read again from the chosen message. A value that is missing or not an
                // Int is treated as 1, the plain chat banner.
                val remindMode = lastMsg.remoteExtension?.get("remindMode") as? Int ?: 1

                when (remindMode) {
                    1 -> {//普通消息
                        val message = FloatShowMessage().apply {
                            f_time = lastMsg.time
                            f_sessionId = lastMsg.sessionId
                            f_sessionType = lastMsg.sessionType
                            f_content = when {
                                TextUtils.isEmpty(lastMsg.content) -> lastMsg.pushContent
                                else -> lastMsg.content
                            }
                            f_fromAccount = lastMsg.fromAccount
                            f_remoteExtension = lastMsg.remoteExtension
                        }
                        // content is null unless several messages were merged, and in that case
                        // showTopGravityWindow shows the single message text.
                        showTopGravityWindow(message, content)
                    }
                    2 -> {//任务奖励消息
                        LogUtils.d(String.format("%s -> incomingMessageObserver,remoteExtension:$remindMode", this@MainActivity))
                        // Example: content "完成任务获得10金币" with markedContent "10金币" gives the text
                        // "完成任务获得", and the marked part is passed separately so the award view can
                        // show it on its own.
                        val msgContent = lastMsg.remoteExtension["content"] as? String ?: ""
                        val msgMarkedContent = lastMsg.remoteExtension["markedContent"] as? String ?: ""
                        val c = msgContent.replace(msgMarkedContent, "")
                        (top as BaseActivity).showTaskAward(TaskAwardBean("notificationTask", c, msgMarkedContent))
                    }
                    else -> LogUtils.d(String.format("%s -> incomingMessageObserver,remindMode:$remindMode", this@MainActivity))
                }
            } catch (e: Exception) {
                // Any failure while filtering or showing is only logged, so the observer keeps
                // running for later batches.
                LogUtils.d("incomingMessageObserver exception:${e.message}")
            }
        }
    }

    /**
     * Handles NIM broadcast messages. They pass the same kind of post-login window as chat
     * messages but with their own SP key ending in _b, then a content filter, shouldNotify, a 1000
     * ms throttle and the shield list, before processBDMessage shows them.
     */
    var broadcastMessageObserver: Observer<BroadcastMessage> = object : Observer<BroadcastMessage> {
        override fun onEvent(message: BroadcastMessage?) {
            message?.run {

                LogUtils.d("HomeFragment, broadcastMessageObserver enter id:${this.id}, time:${this.time}, fromAccount:${this.fromAccount}, content:${this.content}")
                if (CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account") == null) return

                val account = CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account").account
                val cur = SPUtils.getInstance().getLong("${account}_b", -1L)

                if (cur < 0 || System.currentTimeMillis() - cur < 3000) {//第一次登陆或登录3秒内不处理消息，并记录时间
                    LogUtils.d(String.format("%s -> broadcastMessageObserver,sp_time:$cur, first login,return", this@MainActivity))
                    SPUtils.getInstance().put("${account}_b", System.currentTimeMillis())
                    return
                }

                // The broadcast content is JSON. A null or empty map stops here, and so does a
                // userSystem value that is missing, is not a string or does not contain the
                // character 3.
                val content = GsonUtils.fromJson(this.content, Map::class.java)
                content?.isNotEmpty().takeIf { it ?: false }?.let {
                    val sub = content["userSystem"] as? String
                    if (sub?.contains("3") != true) return

                    if (!shouldNotify(this.time, this.fromAccount)) {
                        return
                    }
                    // Example: a broadcast at t=20000 passes and sets lastRefreshTime. One at
                    // 20600 is dropped, and one at 21000 may pass.
                    if (System.currentTimeMillis() - lastRefreshTime < 1000) {
                        LogUtils.d(String.format("%s -> broadcastMessageObserver,return 1", this@MainActivity))
                        return
                    }

                    lastRefreshTime = System.currentTimeMillis()

                    //判断屏蔽名单，未缓存时先请求名单
                    val shieldList = CacheMemoryStaticUtils.get<Any>("CATCH_SYSTEM_SHIELD_LIST") as List<*>?
                    if (shieldList == null) {
                        LogUtils.d(String.format("%s -> shieldlist is null", this@MainActivity))
                        CacheMemoryStaticUtils.put("bd_message", this)
                        HttpUtil.requestShieldList(this@MainActivity, 0, "10000,10001,10002,10003,10004,10005")
                    } else {
                        LogUtils.d(String.format("%s -> shieldlist is not null, ${shieldList.size}", this@MainActivity))
                        processBDMessage(this)
                    }
                }
            }
        }
    }

    /**
     * Built on first use, not when the activity is constructed.
     */
    private val lazyHelper: Lazy<ScenePushHelper> = lazy { ScenePushHelper(this) }
    private val scenePushHelper: ScenePushHelper
        get() = lazyHelper.value

    /**
     * Handles a task award pushed over the socket. It may refresh the real-name info, then shows
     * the award 500 ms later, but only when the stored notification settings have windowRemind
     * equal to 1.
     */
    fun parseTaskNotification(notification: Task.TaskAwardNotification) {
        LogUtils.d("${logTag} -> parseTask -> ${notification.tips}")
        try {
            val bean = GsonUtils.fromJson(SharedPreferenceUtil.newMessageNotify, NewMessageNotifyBean::class.java)
            val tips = notification.tips
            // The tips text is checked for the real-name word, ignoring case. When it is there,
            // the real-name info is requested again before the window setting is even read.
            if (tips != null && tips.contains("实名", true)) {
                HttpUtil.requestRealNameInfo(this, 1)
            }
            if (bean.windowRemind != 1) {
                return
            }
            // The 500 ms delay gives the current screen time to settle before parseTask picks the
            // front activity. Any exception above, such as a parse failure of the stored settings,
            // is swallowed, so nothing is shown.
            Handler(Looper.getMainLooper()).postDelayed({ parseTask(notification, this) }, 500L)
        } catch (ignored: Exception) {
        }
    }

    /**
     * Builds the exit popup from the exit section response. When bindData reports an active
     * campaign the popup is shown; otherwise the double back press rule below applies.
     */
    fun showExitDialog(activityConfig: ResponseItem<SectionImageBean>?, section: String) {
        val exitPopup = ExitPopup(this)
        val image = activityConfig?.data?.images?.firstOrNull()
        // The return value of bindData decides between the popup and the double press path, so a
        // section with no usable campaign leads straight to the toast.
        val showActive = exitPopup.bindData(activityConfig?.data)
        exitPopup.setMClickFastListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                when (v?.id) {
                    R.id.btn_ok -> {
                    }
                    R.id.btn_cancel -> {
                        // If ActivityUtils.startHomeActivity() throws, the activity falls back to finish().
                        try {
                            // Goes to the device home screen, leaving this task in the background
                            // instead of finishing it.
                            com.blankj.utilcode.util.ActivityUtils.startHomeActivity()
                        } catch (e: Exception) {
                            finish()
                        }
                    }
                    R.id.anim_view -> {
                        image?.let {
                            it.target_type?.let { targetType ->
                                if (targetType.toIntOrNull() != null) {
                                    AppUtil.jumpToTarget(
                                        this@MainActivity,
                                        targetType.toInt(),
                                        it.title,
                                        it.target_value
                                    )
                                }
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        })
        if (showActive) {
            exitPopup.showPopup()
        } else {
            // Two presses less than 2000 ms apart reach ActivityUtils.startHomeActivity(). Example: a press at t=10000
            // records that time, so a press at 11500 lands in the else branch, while one at 12500
            // starts a new window. firstBackPressTime only changes here, so the popup path never
            // arms it.
            if (System.currentTimeMillis() - firstBackPressTime > 2000) {
                firstBackPressTime = System.currentTimeMillis()
                if (this.isDialogShowing == false) {
                    // The appExit scene decides through its listener whether a dialog or the toast
                    // appears. dialogShowing keeps later first presses from pushing the scene
                    // again.
                    scenePushHelper.pushScene("appExit")
                    scenePushHelper.setOnSceneResultListener { dialogShowing, toastShowing ->
                        isDialogShowing = dialogShowing
                        if (toastShowing)
                            showToast("再按一次退出${getString(R.string.app_name)}", 0)
                    }
                } else {
                    showToast("再按一次退出${getString(R.string.app_name)}", 0)
                }
            } else {
                com.blankj.utilcode.util.ActivityUtils.startHomeActivity()
            }
        }
    }

    /**
     * Sets NIM push from the server settings: each switch is on only when its field is exactly 1.
     * A null response or null data changes nothing.
     */
    fun applyNewMessageSettings(it: ResponseItem<NewMessageNotifyBean>?) {
        it?.data?.let {
            MessageSendUtil.enableNimPush(it.msgPush == 1, it.bannerRemind == 1)
        }
    }

    /**
     * Runs after the user info has been fetched. It stores the user, resumes any pending deep
     * link, tells analytics and crash reporting who the user is, and asks every page that shows
     * user data to reload.
     */
    fun processUserInfoResponse(user: com.google.gson.JsonObject) {
        LogUtils.d("MainActivity -> parseUserInfoResponse")
        // The user is saved before the steps below, which read it back through AppUtil.currentUser.
        SharedPreferenceUtil.user = user.toString()
        // processRouter returns early while no user is stored, so a deep link cached before login
        // is acted on here, once the user info has arrived.
        processRouter()
        // Both ids are sent as text; with no current user, Kotlin's toString on null sends the
        // text null.
        ValvaviaDataAPI.sharedInstance().login(AppUtil.currentUser?.uc_uid.toString())
        ValvaviaDataAPI.sharedInstance().setBusinessID(AppUtil.currentUser?.uid.toString())
        myFragment?.finishRefreshAndReload()
        myFragment?.showBindPhoneFloat()
        // Each event names the activity class it is meant for, so every open page of those types
        // reloads its user-dependent content.
        EventBus.getDefault().post(NoticeH5Event(WebViewActivity::class.java))
        EventBus.getDefault().post(NoticeH5Event(GameDetailActivity::class.java))
        EventBus.getDefault().post(NoticeH5Event(MineAccountSettingActivity::class.java))
        EventBus.getDefault().post(NoticeH5Event(PersonalPageActivity::class.java))
        EventBus.getDefault().post(NoticeH5Event(BridgeWebViewActivity::class.java))
        EventBus.getDefault().post(NoticeH5Event(PkRoomActivity::class.java))
        EventBus.getDefault().post(SignPlanActionSuccessEvent(WebViewActivity::class.java))
        val bundle = Bundle()
        bundle.putBoolean("refreshUserInfo", true)
        EventBus.getDefault().post(OutfitUpdateEvent(null, bundle))
        EventBus.getDefault().post(RefreshGiftPopupEvent(RoomDetailActivityV2::class.java))
        EventBus.getDefault().post(RefreshGiftPopupEvent(PkRoomActivity::class.java))
        EventBus.getDefault().post(RefreshGiftPopupEvent(RaceRoomActivity::class.java))
        EventBus.getDefault().post(RefreshGiftPopupEvent(PartyRoomActivity::class.java))
        // refreshUserState updates the "me" page and the unread dot from the user that was just
        // stored.
        refreshUserState()
        val currentUser: User? = AppUtil.currentUser
        CrashReport.setUserId(currentUser?.uid.toString())
        // The badge on the "me" tab is decided last, after the stored user has been replaced.
        showNavBadgeIfNeeded()
    }

    /**
     * Caches the shield list from the server and then handles the broadcast parked under
     * bd_message. A null response leaves both the cache and the parked broadcast as they are.
     */
    fun updateShieldList(it: ResponseItem<ShieldUidListBean>?) {
        it?.data?.let {
            LogUtils.d(String.format("%s -> updateGetShieldList", this))
            CacheMemoryStaticUtils.put("CATCH_SYSTEM_SHIELD_LIST", it.shieldUidList)
            processBDMessage(CacheMemoryStaticUtils.get<Any>("bd_message") as BroadcastMessage?)
        }
    }

    /**
     * Shows a broadcast as a P2P-style banner unless its sender is shielded. It does nothing while
     * the shield list is not cached, and any exception is swallowed.
     */
    fun processBDMessage(broadcastMessage: BroadcastMessage?) {
        if (broadcastMessage == null) return
        try {
            LogUtils.d(String.format("%s -> processBDMessage", this))
            val shieldUidList = CacheMemoryStaticUtils.get<Any>("CATCH_SYSTEM_SHIELD_LIST") as List<*>?
            if (shieldUidList != null) {
                // The list holds uids, so the sender account is turned into a uid before the
                // lookup.
                if (shieldUidList.contains(AppUtil.getUidByAccount(broadcastMessage.fromAccount))) {
                    return
                }
                // Content that does not parse to a map ends the call without a banner.
                val remoteExtension = GsonUtils.fromJson(
                    broadcastMessage.content,
                    Map::class.java
                ) as Map<String, Any>? ?: return
                val floatShowMessage = FloatShowMessage()
                floatShowMessage.f_time = broadcastMessage.time
                floatShowMessage.f_sessionId = broadcastMessage.fromAccount
                floatShowMessage.f_sessionType = SessionTypeEnum.P2P
                // The banner text comes from the broadContent field. When that field is missing or
                // not a string, the cast throws, the catch swallows it, and no banner is shown.
                floatShowMessage.f_content = remoteExtension["broadContent"] as String
                floatShowMessage.f_fromAccount = broadcastMessage.fromAccount
                floatShowMessage.f_remoteExtension = remoteExtension
                // The empty span text makes showTopGravityWindow use its single message layout.
                showTopGravityWindow(floatShowMessage, "")
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * Shows the new-user gift pack popup for the first image in the section. A tap on the gift
     * image jumps to the image's target, and a null target_type becomes 0.
     */
    fun showNewCustomsPackageDialog(it: ResponseItem<SectionImageBean>?) {
        it?.data?.images?.firstOrNull()?.let { item ->
            val packagePopup = NewGiftPackPopup(
                this,
                item.image
            )
            packagePopup.setMOnClickListener(object : OnViewClickListener() {
                override fun onViewClick(v: View?) {
                    if (v != null && v.id ==
                        R.id.gift_pack_img
                    ) {
                        AppUtil.jumpToTarget(
                            this@MainActivity,
                            item.target_type?.toInt() ?: 0,
                            item.title,
                            item.target_value
                        )
                    }
                }
            })
            packagePopup.showPopup()
        }
    }

    /**
     * Society number carried from a society deep link to handleSocietyResult, which clears it to
     * empty once it has opened a page.
     */
    var currentPageTag: String = ""

    /**
     * Acts on the deep link that the routing activity cached under router_activity_uri. The
     * Dyaction query value is compared ignoring case and picks a game, room, link, post, group or
     * society target.
     */
    @SuppressLint("WrongConstant")
    fun processRouter() {
        LogUtils.d("MainActivity -> processRouter")
        // With no stored user the URI stays cached, so a later call, for instance from
        // processUserInfoResponse, can still act on it.
        if(TextUtils.isEmpty(SharedPreferenceUtil.user)){
            LogUtils.d("MainActivity -> processRouter SharedPreferenceUtil.user is null, return")
            return
        }
        val className = RouterActivity::class.java.simpleName
        // The routing activity is closed, if it is still open, before its URI is handled.
        ActivityStack.finishActivity(className)

        if (CacheMemoryStaticUtils.get<Any>("router_activity_uri") != null) {
            val uri:Uri = CacheMemoryStaticUtils.get<Any>("router_activity_uri") as Uri
            // The URI is removed before dispatch, so the same link is not handled twice, for
            // example by initData and then onNewIntent.
            CacheMemoryStaticUtils.remove("router_activity_uri")

            val dyaction = uri.getQueryParameter("Dyaction")
            if ("game".equals(dyaction, true)) {
                LogUtils.d("MainActivity -> processRouter dyaction:game")
                val mode = 1
                val bundle = Bundle()
                // Example: AssociatedType=abc falls back to 1, while GameID must be numeric when
                // present, because toLong throws on other text.
                val associatedType = uri.getQueryParameter("AssociatedType")?.toIntOrNull() ?: 1
                bundle.putInt("associated_type", associatedType)
                bundle.putLong("gameId", uri.getQueryParameter("GameID")?.toLong() ?: 0L)
                bundle.putBoolean("gameStart", java.lang.Boolean.parseBoolean(uri.getQueryParameter("game_start")))
                openGame(mode, bundle)
            } else if ("room".equals(dyaction, true)) {
                LogUtils.d("MainActivity -> processRouter dyaction:room")
                // Both room actions need RoomID; without it the !! operator throws here.
                val roomNo = uri.getQueryParameter("RoomID")!!
                joinRoom("2", roomNo)

            } else if ("roomParty".equals(dyaction, true) || "roomSUD".equals(dyaction, true)) {
                LogUtils.d("MainActivity -> processRouter dyaction:room")
                // The invite_play flag is set before joining, so the party room can tell the user
                // came from an invite.
                CacheMemoryStaticUtils.put("invite_play", true)
                val roomNo = uri.getQueryParameter("RoomID")!!
                joinRoom("32", roomNo)
            } else if ("link".equals(dyaction, true)) {
                val url = uri.getQueryParameter("url")
                val title = uri.getQueryParameter("title")
                LogUtils.d("MainActivity -> dyaction is link，url:$url,title:$title")
                WebViewActivity.start(this, url, title)
            }else if ("post".equals(dyaction, true)) {
                LogUtils.d("MainActivity -> dyaction is post")
                uri.getQueryParameter("PostID")?.let{
                    PostDetailActivity.start(this, it.toLong())
                }
            }else if ("group".equals(dyaction, true)) {
                LogUtils.d("MainActivity -> dyaction is group")
                uri.getQueryParameter("GroupID")?.let{
                    CommunityGroupActivity.launch(this, it.toLong())
                }
            } else if("society".equals(dyaction, true)){
                val societyId = uri.getQueryParameter("SocietyId")
                // A society link opens nothing directly; the user's own society is fetched first,
                // and handleSocietyResult chooses the page.
                societyId?.let {
                    currentPageTag = it
                    HttpUtil.getMySociety(this, REQUEST_MY_SOCIETY)
                }
            }
        }
    }

    /**
     * Opens the first section image's target as an H5 game page through CommonActivity2. An empty
     * section opens nothing.
     */
    fun openSectionGame(result: ResponseItem<SectionImageBean>?, sectionKey: String, requestCode: Int) {
        val image = result?.data?.images?.firstOrNull()
        image?.let {
            CommonActivity2.start(this, "H5Game", Bundle().apply {
                putString("url", it.target_value)
                putString("title", it.title)
            })
        }
    }

    /**
     * Handles IM messages with remindMode 3, which carry a socket protocol frame in attachStr.
     * After checking the client type and the token, the frame goes through onWebSocketMessage like
     * a frame from the socket.
     */
    @Throws(IOException::class)
    fun handleRemindMessage(message: IMMessage) {
        val accessToken = message.remoteExtension.get("accessToken")as? String?:""
        val clientType = message.remoteExtension.get("clientType")as? String?:""
        // The access token is logged only as *** or as empty, so it is never written to the log.
        LogUtils.d(String.format("%s -> processWebSocketMessage,remindMode3,accessToken:%s,clientType:%s",this, if (accessToken.isEmpty()) "" else "***", clientType))

        // Example: a clientType of "ios,pc" is skipped, while "android,ios" or an empty value
        // passes.
        if(clientType.isNotEmpty() && !clientType.contains("android")){
            LogUtils.d(String.format("%s -> processWebSocketMessage,remindMode3, not my client message, return",this))
            return
        }

        // A non-empty token passes only if it contains the stored login token, so frames meant for
        // another login of the account are dropped.
        if(accessToken.isNotEmpty() && !accessToken.contains(SharedPreferenceUtil.token)){
            LogUtils.d(String.format("%s -> processWebSocketMessage,remindMode3, not my token message, return",this))
            return
        }

        LogUtils.d(String.format("%s -> processWebSocketMessage,remindMode3,attachStr:%s",this, message.attachStr))
        // Anything other than a MessageOuterClass.Message, including null, is dropped after
        // logging.
        val message = AppUtil.parseProtoMessage(message.attachStr)
        if(message == null) {
            LogUtils.d(String.format("%s -> processWebSocketMessage,remindMode3, protocal message is null",this))
            return
        }
        if (message is MessageOuterClass.Message) {
            LogUtils.d(String.format("%s -> processWebSocketMessage,remindMode3, protocal message is MessageOuterClass.Message",this))
            onWebSocketMessage(message)
        }
    }

    /**
     * Updates the floating room ball from the user's current room. It starts the float ball
     * service when a room exists and clears the room info when there is none, each after 200 ms.
     */
    fun updateMyRoom(response: ResponseItem<MyRoomBean>) {
        LogUtils.d("MainActivity -> updateMyRoom enter ${response.data?.mode}")
        // The server can send the text null for no room, so both that text and an empty id count
        // as no room.
        if(response.data?.ddRid != "null" && !TextUtils.isEmpty(response.data?.ddRid)) {

            // The service is looked up by its simple class name, so it is started only once.
            if (!AliPayUtil.isServiceRunning(applicationContext, GlobalFloatBallService::class.java.simpleName)) {
                LogUtils.d("MainActivity -> startService:GlobalFloatBallService")
                val intent = Intent(this, GlobalFloatBallService::class.java)
                startService(intent)
            }
            // For mode "32" the float ball gets no room info. For every other mode the room info
            // is set after 200 ms.
            if (!TextUtils.equals(response.data?.mode, "32")) {
                handler.postDelayed({updateRoomInfo(response, this@MainActivity)}, 200)
            }else{
                FloatBallHelper.getInstance(applicationContext).updateRoomInfo(null)
            }
        } else {
            handler.postDelayed({clearRoomInfo(this)}, 200)
        }
    }

    /**
     * 通知是否要显示消息类型的push
     */
    fun shouldShowPush(pushPosition:Int, subPushPosition:Int=0):Boolean {
        // Without stored notification settings nothing is shown; the settings are requested, so
        // later messages can pass.
        if (TextUtils.isEmpty(SharedPreferenceUtil.newMessageNotify)) {
            HttpUtil.requestNewMessageNotify(this)
            return false
        }
        val newMessageNotifyBean = GsonUtils.fromJson(
            SharedPreferenceUtil.newMessageNotify,
            NewMessageNotifyBean::class.java
        )
        // Push positions 100 and 101 also need chatRemind switched on.
        if (pushPosition == 100 || pushPosition == 101) {
            if (newMessageNotifyBean.chatRemind == 0) {
                return false
            }
        }
        //banner在推送弹框提醒总开关：0-不提醒；1-提醒
        if (newMessageNotifyBean.bannerRemind == 1) {
            // Example: bannerRemind 1 with subPushPosition 2 and newFansRemind 0 gives false. With
            // subPushPosition 0, or any value outside 1 to 5, the result is true whenever
            // bannerRemind is 1.
            when (subPushPosition) {
                1 -> {
                    return newMessageNotifyBean.systemNotifyRemind != 0
                }

                2 -> {
                    return newMessageNotifyBean.newFansRemind != 0
                }

                3 -> {
                    return newMessageNotifyBean.commentMeRemind != 0
                }

                4 -> {
                    return newMessageNotifyBean.aitMeRemind != 0
                }

                5 -> {
                    return newMessageNotifyBean.receiveStarRemind != 0
                }
            }
            return true
        }
        return false
    }

    /**
     * Reloads every tab fragment created so far, for instance after login or logout. Tabs not yet
     * opened are built fresh later and need no reload.
     */
    fun refreshFragments() {
        homeFragment?.refreshSections()
        communityFragment?.refresh()
        myFragment?.refresh()
        messageCenterFragment?.refresh()
    }

    /**
     * Adds or removes the three NIM observers together. It does nothing unless the NIM client
     * reports LOGINED, so a removal in onDestroy after a logout is skipped.
     */
    fun registerObservers(register: Boolean) {
        LogUtils.d("HomeFragment, registerObservers enter")
        if(NIMClient.getStatus() != StatusCode.LOGINED){
            LogUtils.d("HomeFragment, registerObservers nim not login,return")
            return
        }
        val service = NIMClient.getService(MsgServiceObserve::class.java)
        service.observeReceiveMessage(imMessagesObserver, register)
        service.observeBroadcastMessage(broadcastMessageObserver, register)
        service.observeCustomNotification(customNotificationObserver, register)
    }

    /**
     * Only REQUEST_MY_SOCIETY results are handled. If the user belongs to the linked society it
     * opens that society's main page, otherwise its detail page, and then the stored society
     * number is cleared.
     */
    fun handleSocietyResult(result: ResponseItem<MySocietyBean>?, requestCode: Int) {
        val data = result?.data
        if(requestCode == REQUEST_MY_SOCIETY) {
            if(data != null && data.existSociety == true){
                if(data.societyInfoResult?.society?.societyNo ==currentPageTag){
                    SocietyMainActivity.start(this, currentPageTag)
                }else {
                    SocietyDetailActivity.launch(this, currentPageTag, jumpTitle = true)
                }
            }else {
                SocietyDetailActivity.launch(this, currentPageTag, jumpTitle = true)
            }
            currentPageTag = ""
        }
    }

    /**
     * Only the exact text "1" turns on grey mode; null or any other value leaves colours as they
     * are.
     */
    fun applyGrayscale(set:String?) {
        if (set == null || set != "1") return
        val paint = Paint()
        val colorMatrix = ColorMatrix()
        // A saturation of 0 removes all colour, and because the hardware layer on the decor view
        // uses this paint, the whole window is drawn in grey.
        colorMatrix.setSaturation(0f)
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * Listens for apps being installed or removed. Both broadcasts carry a package: URI, so the
     * filter must also accept the package data scheme or nothing matches.
     */
    fun registerPackageReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED")
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED")
        intentFilter.addDataScheme("package")
        registerReceiver(mAppPackageReceiver, intentFilter)
    }

    /**
     * Turns the IM credentials from the server into LoginInfo, caches it under nim_login_account
     * and logs in.
     */
    fun updateNimAuth(result: ResponseItem<com.google.gson.JsonObject>?) {
        LogUtils.d("MainActivity updateNimAuth: enter")
        val account = result?.data?.get("imUsername")?.asString
        val srouceToken = result?.data?.get("impassword")?.asString
        val loginInfo = LoginInfo.LoginInfoBuilder(account, srouceToken,2, AppUtil.getNimAppKey()).build()
        // The cache is filled before the login so the retry handler and both message observers
        // find the account while the login is still running.
        CacheMemoryStaticUtils.put("nim_login_account", loginInfo)
        doNimLogin(loginInfo)
    }

    /**
     * Records a sign-up in analytics with the install channel. For the channel that
     * ChannelUtil.isBaiduChannel matches, a REGISTER action is logged as well.
     */
    fun trackRegister() {
        val sensorsData = ValvaviaDataAPI.sharedInstance()
        sensorsData.onEvent(this, null, "注册","log", "注册" , ChannelUtil.getChannel(this))
        if(ChannelUtil.isBaiduChannel(applicationContext)) {
            LogUtils.d("MainActivity -> baidu_action:logAction(ActionType.REGISTER)")
            BaiduAction.logAction("REGISTER")
        }
    }

    /**
     * First step of the startup dialog chain. A newer privacy version shows the privacy popup and
     * stops the chain there. Otherwise priority 1 is posted, which goes on to showDailyDialog.
     */
    fun updatePrivacyVersion(msg:String?) {
        if (msg != null) {
            LogUtils.d("updatePrivacyCommonInfo -------> $msg")
            val versionNum = msg.toInt()
            val privacyVersionNum = SharedPreferenceUtil.privacyCurrentVersionAlert.toInt()
            LogUtils.d("updatePrivacyCommonInfo -------> versionNum:$versionNum, privacyVersionNum:$privacyVersionNum")
            // Example: server version "3" with stored "2" shows the popup with the refuse option,
            // while "2" against "2" or a null message lets the chain go on.
            if(versionNum > privacyVersionNum){
                showPrivacyPopup(true, versionNum.toString())
                return
            }
        }
        EventBus.getDefault().post(MainActDialogEvent(1))
    }

    /**
     * The true result only says the request was sent. The red packet shows later, and the error
     * path for REQUEST_SHOP_SUMMER calls updateShopSummer(null), so the chain goes on even when
     * the request fails.
     */
    fun canShowRedPacketDialog(): Boolean {
        Log.i(TAG, "canShowRedPacketDialog")
        HttpUtil.requestSectionImage(this, "XW_shop_2025summer", REQUEST_SHOP_SUMMER)
        return true
    }

    fun showHomeFloatAd() {
        // 首页浮窗广告
        if(!TextUtils.isEmpty(SharedPreferenceUtil.token)){
            // Request code -9 differs from REQUEST_FLOAT_AD, so errors of this request skip the
            // floatAd clearing in error.
            HttpUtil.requestSectionImage(this, "XW_app_home_float_ad", -9)
        }
    }

    /**
     * Daily step of the chain. A logged-out user sees the youth mode popup once per calendar day
     * and otherwise continues with priority 2. A logged-in user's daily info is requested instead.
     */
    fun showDailyDialog() {
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            if (!DateUtils.isToday(SharedPreferenceUtil.showYouthModelTime)) {
                showYouthModelPopup()
            } else {
                EventBus.getDefault().post(MainActDialogEvent(2))
            }
        } else {
            HttpUtil.requestDailyInfo(this, 1)
        }
    }

    /**
     * For a logged-in user the notice request is flagged "1" when the youth option applies,
     * otherwise "". A logged-out user skips straight to priority 4.
     */
    fun requestNoticeDialog(showYouth: Boolean) {
        if(!TextUtils.isEmpty(SharedPreferenceUtil.token)){
            HttpUtil.requestNotice(this, if (showYouth) "1" else "", 0)
        } else {
            EventBus.getDefault().post(MainActDialogEvent(4))
        }
    }

    /**
     * Looks up the summer recharge activity and then its details. updateShopSummerResult opens the
     * red packet only when the shop section had images and the details include a url.
     */
    fun updateShopSummer(result: ResponseItem<SectionImageBean>?) {
        // Only whether the image list exists is kept, so the nested callbacks do not hold on to
        // the response.
        val hasShopImages = result?.data?.images != null
        HttpUtil.requestActivityId(this, "XW_summer_recharge"){result->
            val resultString = result?.data?.get("activity_id")?.let {
                if (it is com.google.gson.JsonArray || it is JsonPrimitive){
                    try {
                        it.asString
                    }catch (e: Exception) {
                        null
                    }
                }else {
                    null
                }
            }
            HttpUtil.requestActivityInfo(this, resultString, callback = updateShopSummerResult(hasShopImages))
        }
    }

    /**
     * Views waiting for the session info response that updateSessionHeader requests for non-P2P
     * sessions. A later call overwrites them, so only the newest banner receives that answer.
     */
    var sessionHeaderImage: ImageView? = null
    var sessionHeaderText: TextView? = null

    /**
     * Common gate for message and broadcast banners. It checks age, stored settings, the push and
     * banner switches, screen orientation and whether the sender is the user.
     */
    fun shouldNotify(messageTime: Long, fromAccount: String): Boolean {
        LogUtils.i("$this -> commJudge, messageTime=$messageTime, fromAccount=$fromAccount")

        // 超过10天的消息不提醒
        if (System.currentTimeMillis() - messageTime > 10 * 24 * 60 * 60 * 1000L) {
            return false
        }

        // Without stored notification settings the answer is false, and the settings are requested
        // so later messages can be judged.
        if (TextUtils.isEmpty(SharedPreferenceUtil.newMessageNotify)) {
            HttpUtil.requestNewMessageNotify(this)
            return false
        }
        val newMessageNofify =
            GsonUtils.fromJson(
                SharedPreferenceUtil.newMessageNotify,
                NewMessageNotifyBean::class.java
            )

        // Either switch set to 0 silences banners, and so does a landscape front screen, which is
        // typical while a game is playing.
        return if (newMessageNofify.msgPush == 0 || newMessageNofify.bannerRemind == 0) {
            false
        } else if (ActivityUtils.getTopActivity()?.resources?.configuration?.orientation
            == Configuration.ORIENTATION_LANDSCAPE
        ) {
            false
        } else {
            // Messages from the user's own account are not announced. Example: with uid 123, a
            // fromAccount that AppUtil.normalizeAccount turns into "123" gives false.
            val user = AppUtil.currentUser
            "${user?.uid}" != AppUtil.normalizeAccount(fromAccount)
        }
    }


    /**
     * Shows the sign-in popup when there are sign items and today's sign-in is not done. A tap on
     * the sign image opens the welfare centre page.
     */
    fun showSignInPopup(item: ResponseItem<SignInfoBean>?) {
        val hasSignItems = !item?.data?.sign_items.isNullOrEmpty()

        if (hasSignItems && item?.data?.sign_in_today != true) {

            // The is_show_sign_popup cache flag defaults to true, so the popup shows unless some
            // other code stored false.
            val signShown = CacheMemoryStaticUtils.get("is_show_sign_popup", true)

            if (signShown) {
                val popup = SignInPopup(this, item?.data)
                popup.setOnMyClickListener(
                    object : OnMyClickListener {
                        override fun onClick(view: View?) {
                            if (view?.id == R.id.sign_img) {
                                WebViewActivity.start(
                                    activity = this@MainActivity,
                                    url = HttpUtil.buildUrl("/welfareCenter")
                                )
                            }
                        }
                    }
                )
                popup.showPopup()
            }
        }
    }

    /**
     * Fetches NIM login info only for a logged-in user. The request passes false and request code
     * 0.
     */
    fun requestNimLoginInfo() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            HttpUtil.requestNimLoginInfo(this, false, 0)
        }
    }

    /**
     * A non-null response is the trigger to update the dot; the count itself is read from the
     * memory cache in updateUnReadRedDot.
     */
    fun onUnReadMessages(item: ResponseItem<MessageUnReadBean>?) {
        if (item?.data != null) {
            updateUnReadRedDot()
        }
    }

    fun requestUnReadMessages() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            HttpUtil.requestUnReadCount(this, 0)
        }
    }

    /**
     * Example: a cached unread count of 5 turns on the home and "me" dots, and 0 or no entry turns
     * them off. The stored value may be any Number and is read as an Int.
     */
    fun updateUnReadRedDot() {
        val count = (CacheMemoryStaticUtils.get<Any>("CATCH_MEMORY_SLY_MSG_UNREAD_NUM", 0) as Number).toInt()

        if (count > 0) {
            LogUtils.d("MainActivity -> updateUnReadRedDot true")
            notifyFragmentsVisibility(true)
        } else {
            LogUtils.d("MainActivity -> updateUnReadRedDot false")
            notifyFragmentsVisibility(false)
        }
    }

    /**
     * Startup work after the layout is ready. It builds the bottom bar and shows the saved tab,
     * does logged-in setup, handles offline pushes and cached links, schedules background work and
     * fires the first server requests.
     */
    override fun initData() {
        AppUtil.prepareAppData()
        setupBottomNavigation()
        // currentTabIndex may already hold the tab restored in onCreate, so a recreated activity
        // opens on the tab it had.
        switchTab(currentTabIndex)
        ApkNotificationManager.startNotification()

        // Logged-in setup runs only with a stored token. A login later on repeats these steps
        // through LoginSuccessEvent.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            initLoggedInUi()
            handleLoginResult()
            loadHomeData()
            requestNimLoginInfo()
        }

        if (CacheMemoryStaticUtils.get<Any>("CATCH_NIM_OFFLINE_MESSAGE_BODY") != null) {
            // An offline push cached by the launch is processed after 1000 ms, so the home screen
            // is in place before the push opens another page.
            handler.postDelayed({ processNimCloudAsync(this) }, 1000)
        }

        if (CacheMemoryStaticUtils.get<Any>("router_activity_uri") != null) {
            LogUtils.d("MainActivity -> initData(): process CATCH_MEMORY_ROUTER_ACTIVITY_URI ")

            val uri = CacheMemoryStaticUtils.get<Any>("router_activity_uri")

            // Only link routes are handled here, right away, because a web page needs no user
            // info. Other routes stay cached until processRouter runs after the user info arrives.
            if ((uri as Uri).getQueryParameter("Dyaction").equals("link", ignoreCase = true)) {
                CacheMemoryStaticUtils.remove("router_activity_uri")
                val url = uri.getQueryParameter("url")
                val title = uri.getQueryParameter("title")
                LogUtils.d("MainActivity -> initData() dyaction is link，url:$url,title:$title")
                WebViewActivity.start(activity = this@MainActivity, url = url, title = title)
            }
        }

        // resetStateOnStart runs after 100 ms and drops any coupon notice deferral left over from
        // an earlier home screen.
        handler.postDelayed({ resetStateOnStart(this) }, 100)
        // The NIM login retry fires after 5000 ms as a fallback in case no other path has logged
        // in by then.
        handler.sendEmptyMessageDelayed(HANDLE_MSG_DO_NIM_LOGIN, 5000)

        HttpUtil.requestSectionImage(this, "shop_card_yoodo", code = REQUEST_SHOP_CARD)

        try {
            // Scheduling failures are ignored, so the share config work never blocks startup.
            WorkScheduler.enqueueDelayed(ShareConfigWork::class.java, 1500L)
        } catch (_: Exception) {
        }

        AppUtil.checkAppUpdate()
        HttpUtil.requestStartupData(this)
        GameManager.getInstance().initialize()

        registerScreenShotListener()
        pushNotStartGameScene()
        registerPackageReceiver()
        // requestHomeDialog and showHomeFloatAd send nothing without a token.
        requestHomeDialog()
        showHomeFloatAd()
    }

    /**
     * Starts the NIM login. LoginCallback gets the same LoginInfo, and an exception thrown while
     * starting is only printed.
     */
    fun doNimLogin(info: LoginInfo) {
        LogUtils.d("MainActivity doNimLogin: enter")
        try {
            val callback = LoginCallback(info, this)
            NIMClient.getService(AuthService::class.java).login(info).setCallback(callback)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 请求首页弹窗
     */
    fun requestHomeDialog() {
        // Request code -9 differs from REQUEST_HOME_DIALOG, which showHomeDialog uses for the same
        // section, so only the latter's errors clear the stored home dialog.
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            HttpUtil.requestSectionImage(this, "XW_app_home_dialog", -9)
        }
    }

    /**
     * Shows the medal-earned popup for each entry in the user's medal list whose id and kind match
     * the pushed medal. medalId and kind are compared, while targetUserId and msgWhat are not
     * used.
     */
    fun onMedalList(
        item: ResponseItem<List<MedalBean>>?,
        medalId: Long,
        kind: Int,
        targetUserId: Long?,
        msgWhat: Int
    ) {
        if (item?.data != null) {
            for (medal in item.data!!) {
                if (medal.id != null && medal.id == medalId && medal.kind != null && medal.kind == kind) {
                    val realActivity = ActivityUtils.getTopActivity() as? SlyActivity
                    realActivity?.let {
                        // A room screen counts only when its cloud game is not playing. Any other
                        // SlyActivity always counts.
                        val isShowWindow = realActivity !is BaseRoomActivity
                                || realActivity.getGameView()?.cloudGameView?.isPlaying() != true
                        val isShowingGame =
                            CacheMemoryUtils.getInstance().get<Boolean>("game_scene_is_show")
                                ?: false

                        // The popup is also held back while a game scene is flagged as shown, and
                        // on the live end screen.
                        if (isShowWindow && !isShowingGame && realActivity !is RoomLiveEndActivity) {
                            val user: User? = AppUtil.currentUser
                            val medalShowPopup = PersonMedalShowPopup(
                                realActivity,
                                0,
                                user?.uid,
                                medal,
                                null
                            )
                            medalShowPopup.display()
                        }
                    }
                }
            }
        }
    }

    /**
     * After the base class has adjusted insets, the nav view's insets listener is removed and its
     * padding set to 0, so system bar insets never pad the bottom bar.
     */
    override fun adjustNavViewInsets() {
        super.adjustNavViewInsets()
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        navView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(navView, null)
            navView.setPaddingRelative(0, 0, 0, 0)
        }
    }

    /**
     * Requests IM credentials under REQUEST_NIM_AUTH; an error code 130462 from that request is
     * ignored in error. Without a token nothing is sent.
     */
    fun requestNimAuth(isNewTask: Boolean) {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            LogUtils.d("MainActivity -> requestNimAuth")
            HttpUtil.requestNimAuthInfo(
                this,
                isNewTask,
                REQUEST_NIM_AUTH
            )
        }
    }

    /**
     * Shows the youth mode popup at most once per calendar day when the daily step reports 1 and
     * youth mode is off. In every other case the chain continues with priority 2.
     */
    fun showMainDialog(mainDialog: Int) {
        if (mainDialog == 1) {
            if (SharedPreferenceUtil.youthModeStatus == 0
                && !DateUtils.isToday(SharedPreferenceUtil.showYouthModelTime)
            ) {
                showYouthModelPopup()
                return
            }
        }
        EventBus.getDefault()
            .post(MainActDialogEvent(2))
    }

    /**
     * Requests the user config only for a logged-in user.
     */
    fun requestUserConfig() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            HttpUtil.requestUserConfig(this)
        }
    }

    fun requestUserInfo() {
        LogUtils.d("MainActivity -> requestUserInfo")
        // 1秒内不重复请求
        val currentTimeMillis = System.currentTimeMillis()
        // Example: calls at t=5000 and t=5600 send one request, and a call at t=6000 sends
        // another. Socket bursts of user info events collapse this way.
        if (currentTimeMillis - lastBackPressTime >= 1000L) {
            lastBackPressTime = currentTimeMillis
            HttpUtil.requestUserInfoData(this, -4)
        }
    }

    /**
     * Fills a banner's avatar and name for a session. The six system accounts get fixed icons and
     * titles. A P2P session is looked up from the remark store and the profile cache, and any
     * other session is looked up on the server.
     */
    fun updateSessionHeader(
        account: String?,
        sessionUid: Long,
        sessionType: SessionTypeEnum?,
        image: ImageView,
        text: TextView
    ) {
        // A null or empty account leaves the views as they are.
        if (TextUtils.isEmpty(account)) {
            return
        }

        when (AppUtil.normalizeAccount(account)) {
            "10000" -> {
                ActivityUtils.getTopActivity()?.run {
                    // The icon loads only when a front activity exists, while the title is set in
                    // every case.
                    GlideImageLoader.getInstance().loadImage(
                        this,
                        R.mipmap.round_message_service,
                        image
                    )
                }
                text.text = getString(R.string.system_notify)
                return
            }

            "10001" -> {
                ActivityUtils.getTopActivity()?.run {
                    GlideImageLoader.getInstance().loadImage(this, R.mipmap.round_message_lele, image)
                }
                text.text = getString(R.string.lele)
                return
            }

            "10002" -> {
                ActivityUtils.getTopActivity()?.run {
                    GlideImageLoader.getInstance().loadImage(
                        this,
                        R.mipmap.round_society_notify,
                        image
                    )
                }
                text.text = getString(R.string.society_notify)
                // Besides the header, this system account also makes the user info reload through
                // RefreshUserInfo.
                EventBus.getDefault().post(RefreshUserInfo())
                return
            }

            "10003" -> {
                ActivityUtils.getTopActivity()?.run {
                    GlideImageLoader.getInstance().loadImage(
                        this,
                        R.mipmap.round_message_announcement,
                        image
                    )
                }
                text.text = getString(R.string.system_announcement)
                return
            }

            "10004" -> {
                ActivityUtils.getTopActivity()?.run {
                    GlideImageLoader.getInstance().loadImage(this, R.mipmap.round_message_welfare, image)
                }
                text.text = getString(R.string.system_welfare)
                return
            }

            "10005" -> {
                ActivityUtils.getTopActivity()?.run {
                    GlideImageLoader.getInstance().loadImage(this, R.mipmap.round_message_report, image)
                }
                text.text = getString(R.string.system_report)
                return
            }
        }

        if (sessionType == SessionTypeEnum.P2P) {
            val normalizedAccount = AppUtil.normalizeAccount(account)
            // An account that is not numeric gives remark lookup id 0.
            val remarkInfo: RemarkDBInfo? = RemarkDBManager.getInstance()?.queryRemark(
                normalizedAccount.toLongOrNull() ?: 0L
            )
            UserProfileUtil.getInstance().queryUserProfile(
                normalizedAccount.toLong(),
                sessionUid,
                callback = SearchUserProfileCallback(text, remarkInfo, image)
            )
        } else {
            // The views are kept on the activity because the session info answer comes back
            // through the response path rather than through a callback.
            sessionHeaderImage = image
            this.sessionHeaderText = text
            HttpUtil.requestSessionInfo(
                this,
                0,
                AppUtil.normalizeAccount(account)
            )
        }
    }

    /**
     * Gives each item the animated icon at the same index. Item ids equal their index, so
     * findItem(index) finds the item, and animationList must hold at least as many entries as
     * there are titles.
     */
    fun setMenuIcons(menu: Menu, list: ArrayList<LottieAnimation>) {
        for (index in 0 until mNavigationTitleList.size) {

            val item = menu.findItem(index)
            item?.let {
                item.icon = createDrawable(
                    list[index],
                    findViewById(R.id.nav_view)
                )
            }
        }
    }

    /**
     * Id of the menu item whose icon animation last played. updateMenuIcons reads it to reset the
     * previous icon.
     */
    var selectedMenuItemId = 0

    fun selectMenuItem(item: MenuItem) {
        // A repeated selection does not play the animation again.
        if (selectedMenuItemId == item.itemId) {
            return
        }

        // updateMenuIcons must run before the id is replaced, because it uses the old id to find
        // the previous item.
        updateMenuIcons(item)
        selectedMenuItemId = item.itemId
    }

    /**
     * Sets a team message banner's sender name from the profile cache (version V1), falling back
     * to the given remark as TeamSenderNameCallback decides.
     */
    @SuppressLint("SetTextI18n")
    fun setTeamSenderName(
        text: TextView,
        account: String?,
        remark: String
    ) {
        UserProfileUtil.getInstance().queryUserProfile(
            AppUtil.normalizeAccount(account).toLong(),
            version = ProfileVersion.V1,
            callback = TeamSenderNameCallback(
                text = text,
                remark = remark,
                activity = this
            )
        )
    }

    /**
     * Plays the new item's Lottie icon and gives the previously selected item a newly built
     * drawable from its animationList entry, so it no longer shows the played animation.
     */
    fun updateMenuIcons(item: MenuItem) {
        val selectedIcon = item.icon as? LottieDrawable
        selectedIcon?.playAnimation()

        if (item.itemId != selectedMenuItemId) {
            val previousItem =
                findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(selectedMenuItemId)
            previousItem.icon = createDrawable(
                animationList[selectedMenuItemId],
                findViewById(R.id.nav_view)
            )
        }
    }

    /**
     * 隐藏所有Fragment
     */
    fun hideAllFragments(transaction: FragmentTransaction) {
        // Every created fragment is hidden first, so the single show or add in switchTab leaves
        // exactly one tab visible.
        homeFragment?.let { transaction.hide(it) }
        roomFragment?.let { transaction.hide(it) }
        messageCenterFragment?.let { transaction.hide(it) }
        communityFragment?.let { transaction.hide(it) }
        recommendFragment?.let { transaction.hide(it) }
        myFragment?.let { transaction.hide(it) }
        gameLibraryFragment?.let { transaction.hide(it) }
    }

    @SuppressLint("SetTextI18n")
    fun highlightAtMe(textView: TextView) {
        // Example: "hello" becomes "[有人@我]hello", and only the prefix gets the orange colour. The
        // span end is the prefix length, 6 characters.
        textView.text = "[有人@我]" + textView.text
        val style = SpannableStringBuilder(textView.text)
        style.setSpan(
            ForegroundColorSpan(Color.parseColor("#F56F28")),
            0,
            "[有人@我]".length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        )
        textView.text = style
    }

    /**
     * Handles request errors that need special treatment and passes the rest to BaseActivity.
     */
    override fun error(throwable: Throwable?, msgId: Int) {
        LogUtils.i("$this-->error(${msgId}, ${throwable?.message})")
        if (msgId == REQUEST_FLOAT_AD) {
            // Error code 10001 on the float ad clears the stored ad, and any float ad error stops
            // here without the generic handling.
            if (throwable is ApiException && throwable.errorCode == 10001) {
                SharedPreferenceUtil.floatAd = ""
            }
            return
        }
        if (msgId == REQUEST_HOME_DIALOG) {
            if (throwable is ApiException && throwable.errorCode == 10001) {
                SharedPreferenceUtil.appHomeDialog = ""
            }
            return
        }
        if (msgId == REQUEST_SHOP_SUMMER) {
            // A failed red packet section still calls updateShopSummer, with null, so the summer
            // activity lookup runs and reports no shop images.
            updateShopSummer(null)
            return
        }
        if (msgId == REQUEST_NIM_AUTH) {
            if (throwable is ApiException && throwable.errorCode == 130462) {
                return
            }
        }
        // This code equals REQUEST_CODE_12293, whose errors are silent.
        if (msgId == 12293) {
            return
        }
        // Error code 130221 is silent for every request.
        if (throwable is ApiException) {
            if (throwable.errorCode == 130221) {
                return
            }
        }
        super.error(throwable, msgId)
    }

    /**
     * Builds the bottom bar at runtime: one menu item per title, with item id equal to its index,
     * then icons, listeners and the initial selection.
     */
    private fun setupBottomNavigation() {
        val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
        mNavigationTitleList.forEachIndexed { index, s -> menu.add(0, index, 0, s) }
        setMenuIcons(menu, animationList)
        findViewById<BottomNavigationView>(R.id.nav_view).setOnNavigationItemReselectedListener(navReselectListener)
        // The selection listener is not attached yet, so selecting item 0 here does not run
        // onBottomNavigationItemSelected. initData calls switchTab itself.
        findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = 0

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.nav_view)
        val menuView = bottomNavigationView.getChildAt(0)

        // The item views are looked up by item id inside the menu view, and each long press is
        // consumed by consumeTouch.
        bottomNavigationView.menu.forEach { item ->
            menuView.findViewById<View>(item.itemId).setOnLongClickListener { view -> consumeTouch(view) }
        }

        bottomNavigationView.setOnNavigationItemSelectedListener(navigationItemSelectedListener)
    }

    /**
     * Shows the home dialog section as a centre popup at most once per section, as long as the
     * section is valid and LinkUtil.shouldShow agrees with the tag stored for this user and
     * section id.
     */
    private fun showAppHomeDialog() {
        val bean = AppUtil.getAppHomeSection()
        val sectionBean = bean?.images?.firstOrNull()
        Log.i(logTag, "showAppHomeDialog ${sectionBean?.title}")
        // Example: a section titled "sale" with target_type "2" gives the tag "sale_2". Once a
        // dialog with that tag has been dismissed, the same section is not shown again.
        if (!TextUtils.equals("${sectionBean?.title}_${sectionBean?.target_type}", SharedPreferenceUtil.appHomeDialogTag)) {
            if ((bean?.images?.size ?: 0) > 0 && AppUtil.isSectionValid(sectionBean)) {
                val tags = CacheDiskUtils.getInstance()
                if (LinkUtil.shouldShow(tags.getString("${AppUtil.currentUser?.uid}_${sectionBean?.id}"))) {
                    Log.i(logTag, "showAppHomeDialog beforeInit ${sectionBean?.id}")
                    // An earlier popup is dismissed before a new one is built, so two home dialogs
                    // never stack.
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
                    XPopup.Builder(this)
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
        // Hides every tab, records the new index, then adds or shows the chosen fragment. Some
        // tabs also take bundle options for an inner tab.
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // 隐藏所有Fragment
        hideAllFragments(transaction)

        // 更新当前标签位置
        currentTabIndex = index

        // 根据位置显示相应的Fragment
        when (index) {
            TAB_HOME -> {
                if (homeFragment == null) {
                    homeFragment = HomeFragment.create()
                    // A fragment already in the manager under this tag is removed before the new
                    // one is added, so two copies with the same tag never coexist.
                    fragmentManager.findFragmentByTag("home")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, homeFragment!!, "home")
                } else transaction.show(homeFragment!!)
                // The home tab can be told to open its H5 game tab or its mobile game tab. When
                // both flags are set, the H5 flag wins.
                val jumpToH5Game = bundle?.getBoolean("jumpToH5Game", false) ?: false
                val jumpToMobileGameArea = bundle?.getBoolean("jumpToMobileGameArea", false) ?: false
                when {
                    jumpToH5Game -> homeFragment?.selectTabByName("jumpToH5Game")
                    jumpToMobileGameArea -> homeFragment?.selectMobileGameTab()
                }
            }

            TAB_ROOM -> {
                if (roomFragment == null) {
                    roomFragment = RoomFragmentV2.newInstance(bundle)
                    fragmentManager.findFragmentByTag("room")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, roomFragment!!, "room")
                } else transaction.show(roomFragment!!)
                // A non-empty bundle_tab_name selects an inner room tab, and the whole bundle is
                // passed along with it.
                if (!TextUtils.isEmpty(bundle?.getString("bundle_tab_name", ""))) {
                    roomFragment?.setTabFromArgs(bundle?.getString("bundle_tab_name", "") ?: "", bundle)
                }
            }

            TAB_MESSAGE_CENTER -> {
                if (messageCenterFragment == null) {
                    messageCenterFragment = MessageCenterNewFragment.newInstance()
                    fragmentManager.findFragmentByTag("message")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, messageCenterFragment!!, "message")
                } else {
                    // A message centre or community fragment that already exists reloads each time
                    // its tab is shown again.
                    messageCenterFragment?.refresh()
                    transaction.show(messageCenterFragment!!)
                }
            }

            TAB_COMMUNITY -> {
                if (communityFragment == null) {
                    communityFragment = CommunityFragment.newInstance()
                    fragmentManager.findFragmentByTag("community")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, communityFragment!!, "community")
                } else {
                    communityFragment?.refresh()
                    transaction.show(communityFragment!!)
                }
                // Opening community also hides the badge on the TAB_MY item.
                AppUtil.setNavBadgeVisible(findViewById<BottomNavigationView>(R.id.nav_view), TAB_MY, false)
            }

            TAB_MY -> {
                if (myFragment == null) {
                    myFragment = MyFragment.newInstance()
                    fragmentManager.findFragmentByTag("my")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, myFragment!!, "my")
                    // The first refresh of a new "me" fragment is posted 50 ms later, after the
                    // transaction has attached it.
                    handler.postDelayed({ refreshMyFragment(this) }, 50L)
                } else {
                    myFragment?.trackPageView()
                    transaction.show(myFragment!!)
                }
                AppUtil.setNavBadgeVisible(findViewById<BottomNavigationView>(R.id.nav_view), TAB_MY, false)
                // Marking the tab as visited keeps showNavBadgeIfNeeded from showing the badge
                // again.
                SharedPreferenceUtil.bottomTabMyStatus = true
            }

            TAB_GAME_LIBRARY -> {
                if (gameLibraryFragment == null) {
                    var args: Bundle? = null
                    // The game library gets the associated type cached by the server config, if
                    // any, only when it is first built.
                    val associatedType = CacheDoubleStaticUtils.getString("XW_associated_type", null)
                    if (associatedType != null) {
                        args = Bundle().apply { putString("associatedType", associatedType) }
                    }
                    gameLibraryFragment = GameLibraryFragment.newInstance(args)
                    fragmentManager.findFragmentByTag("gameLibrary")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, gameLibraryFragment!!, "gameLibrary")
                } else transaction.show(gameLibraryFragment!!)
            }

            TAB_RECOMMEND -> {
                if (recommendFragment == null) {
                    recommendFragment = RecommendFragmentV2.newInstance()
                    fragmentManager.findFragmentByTag("recommend")?.let { transaction.remove(it) }
                    transaction.add(R.id.fragment_container, recommendFragment!!, "recommend")
                } else transaction.show(recommendFragment!!)
            }
        }
        // commitAllowingStateLoss lets a switch after onSaveInstanceState go through; it cannot be
        // lost on restore, since that state is stripped anyway.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Logged-in start: it fetches the user info and shows the game float ball. When the launch
     * asked for the sort popup, the ball is hidden again 1000 ms later.
     */
    private fun initLoggedInUi() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            requestUserInfo()
            GameFloatBallManager.getInstance().show()
            val shouldShowPopup = intent?.getBooleanExtra("show_sort_popup", false) ?: false
            if (shouldShowPopup) handler.postDelayed({ hideFloatBallOnLogout() }, 1000L)
        }
    }

    /**
     * Privacy agreement popup that cannot be dismissed by back or by an outside tap. Refusing
     * finishes the activity.
     */
    private fun showPrivacyPopup(showRefuseIcon: Boolean, p_url: String?) {
        val popup = PrivacyIndexPopup(this, showRefuseIcon)
        popup.setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(view: View?) {
                when (view?.id) {
                    R.id.rlAgree -> {
                        SharedPreferenceUtil.setAgreePrivacy(true)
                        // Agreeing runs the logged-in setup only for the variant without the
                        // refuse icon. updatePrivacyVersion shows the variant with the icon.
                        if (!showRefuseIcon) initLoggedInUi()
                    }

                    R.id.rlRefuse -> finish()
                }
            }
        })
        XPopup.Builder(this)
            .dismissOnTouchOutside(false)
            .dismissOnBackPressed(false)
            .asCustom(popup)
            .show()
    }

    /**
     * Only the home and "me" fragments carry the unread dot, so a tab not yet created is skipped.
     */
    private fun notifyFragmentsVisibility(visible: Boolean) {
        homeFragment?.setRedDotVisible(visible)
        myFragment?.setDotVisible(visible)
    }

    /**
     * Shows the "me" tab badge once, for a user who is not verified or has not passed real-name
     * auth, and then records that it was shown.
     */
    private fun showNavBadgeIfNeeded() {
        if (AppUtil.currentUser == null) return
        if (SharedPreferenceUtil.bottomTabMyStatus) return
        if (!AppUtil.isVerified() || !SharedPreferenceUtil.realNameAuthStatus) {
            AppUtil.setNavBadgeVisible(findViewById<BottomNavigationView>(R.id.nav_view), TAB_MY, true)
            SharedPreferenceUtil.bottomTabMyStatus = true
        }
    }

    private fun showAdPopup(url: String) {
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

    /**
     * Another screen can close the home screen by sending EVENT_CLOSE_MAIN_ACTIVITY.
     */
    override fun onEventMessage(eventMessage: EventMessage) {
        if (eventMessage.code == "EVENT_CLOSE_MAIN_ACTIVITY") finish()
    }

    /**
     * PONG frames are not logged. Handling runs on the UI thread because the frames may come from
     * a socket thread.
     */
    fun onWebSocketMessage(message: MessageOuterClass.Message?) {
        if (message?.type != MessageOuterClass.Message.Type.PONG) LogUtils.d("${logTag} -> onWebSocketMessage:${message}")
        runOnUiThread { handleWebSocketMessage(message, this) }
    }

    /**
     * Shows the summer red packet as a full-screen popup, replacing any earlier one. Closing it
     * opens the target page, so the page opens however the popup is closed.
     */
    private fun showRedPacketPopup(targetUrl: String) {
        Log.i(logTag, "showRedPacketPopup targetUrl: $targetUrl")
        fullScreenPopupRef?.get()?.dismiss()
        fullScreenPopupRef = WeakReference(
            YsGameFullScreenPopup(this, targetUrl, false)
                .withCallback(object : SimplePopupCallback() {
                    override fun onDismiss(popupView: BasePopupView?) {
                        super.onDismiss(popupView)
                        forwardFirstString(this@MainActivity, targetUrl)
                    }
                })
        )
        fullScreenPopupRef?.get()?.showFullScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogUtils.d("MainActivity -> onCreate")
        // The tab is restored before super.onCreate runs, so it is in place for any setup that the
        // base class starts.
        if (savedInstanceState != null) currentTabIndex = savedInstanceState.getInt("bottom_index")
        // Checking first keeps a second registration of the same listener out.
        if (!NetworkUtils.isRegisteredNetworkStatusChangedListener(networkStateListener)) NetworkUtils.registerNetworkStatusChangedListener(networkStateListener)
        super.onCreate(savedInstanceState)
        // Cleaning the room video cache waits 3000 ms, so it does not compete with startup.
        WorkScheduler.enqueueDelayed(ClearRoomVideosCacheWork::class.java, 3000L)
    }

    /**
     * Releases everything the activity set up: the network listener, version check tasks,
     * notifications, package receiver, screenshot watcher, preloaded page and NIM observers. super
     * runs last.
     */
    override fun onDestroy() {
        LogUtils.d("MainActivity -> onDestroy")
        if (NetworkUtils.isRegisteredNetworkStatusChangedListener(networkStateListener)) NetworkUtils.unregisterNetworkStatusChangedListener(networkStateListener)
        AllenVersionChecker.getInstance().cancelAllMission()
        AppCleanupManager.release()
        ApkNotificationManager.cancelAll()
        unregisterReceiver(mAppPackageReceiver)
        screenshotObserver?.stopWatching()
        webView?.destroy()
        webView = null
        registerObservers(false)
        super.onDestroy()
    }

    /**
     * Handles app events after the base class. Most branches act only when the event names this
     * activity class, so events meant for other screens are ignored.
     */
    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        when (messageEvent) {
            is LoginSuccessEvent -> { //登录成功
                if (MainActivity::class.java == messageEvent.activityClass) {
                    LogUtils.d("MainActivity -> onMessageEvent LoginSuccessEvent")
                    // After a login the logged-in setup runs here, since initData only does it
                    // when a token already existed at start.
                    initLoggedInUi()
                    refreshFragments()
                    EventBus.getDefault().post(LoginSuccessEvent(GameDetailActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(BridgeWebViewActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(PostDetailActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(SocietySquareActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(MinePrivacySettingActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(MinePrivacySettingSubActivity::class.java))
                    EventBus.getDefault().post(LoginSuccessEvent(MineSettingListActivity::class.java))
                    EventBus.getDefault().post(GameReserveStatusEvent())
                    // These requests repeat the startup requests that need a token, now for the
                    // new account.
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
                    // Clearing the cached credentials on logout makes the next NIM login fetch new
                    // ones for the next account.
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
                    // Clearing the cache before sending the message makes the retry handler fetch
                    // fresh credentials instead of reusing old ones.
                    CacheMemoryStaticUtils.remove("nim_login_account")
                    handler.sendEmptyMessage(HANDLE_MSG_DO_NIM_LOGIN)
                }
            }

            is MessageNewReadEvent -> {
                if (MainActivity::class.java == messageEvent.activityClass) {
                    requestNimLoginInfo()
                }
            }

            is OutfitUpdateEvent ->
                if (messageEvent.args?.getBoolean("requestUserInfo") == true) {
                    // Only an outfit update that asks for it triggers a user info request.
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
                // The startup dialog chain: 1 leads to the daily dialog, 2 to the member expiry
                // work, 3 to the coupon notice, and 4 to the summer red packet check. Each step
                // posts the next priority when it has nothing to show.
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
                        // Operation 2 ends the chain at this step.
                        if (messageEvent.operation != 2) {
                            val act = ActivityUtils.getTopActivity()
                            var isPlaying = false
                            if (act is SlyActivity) {
                                isPlaying = act.getGameView()?.cloudGameView?.isPlaying() == true
                            }
                            // While a cloud game is playing, the notice is deferred with the
                            // request_coupon_notice_later flag instead of covering the game.
                            if (isPlaying) {
                                //跳过，等到游戏停止以后再请求
                                CacheMemoryStaticUtils.put("request_coupon_notice_later", true)
                            } else {
                                val isNewUser =
                                    CacheMemoryStaticUtils.get("login_is_new_user", false)
                                // The new-user flag from handleLoginResult is read once and then
                                // removed, so only the first notice after a sign-up gets the youth
                                // option.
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
                // Resetting the throttle time forces the request through even within 1000 ms of
                // the last one.
                lastBackPressTime = 0
                requestUserInfo()
            }

            is RefreshNimUnReadNumEvent -> {
                LogUtils.d("MainActivity -> RefreshNimUnReadNumEvent")
                updateUnReadRedDot()
            }

            is NoticeH5PayEvent -> {
                if (goodsNotice != null) {
                    // delayedTask requests the home dialog section again.
                    delayedTask.run()
                }
            }
        }
    }

    /**
     * Handles a new launch of the existing activity. The bar first goes back to item 0, then one
     * extra decides the action, checked in this order: login, game library, relay room, community,
     * home, "me", message centre, cached link, game ready, sort popup, and finally a notification
     * tap.
     */
    override fun onNewIntent(intent: Intent?) {
        LogUtils.d("MainActivity --> onNewIntent()")
        super.onNewIntent(intent)
        val navView: BottomNavigationView = findViewById(R.id.nav_view)
        // Setting item 0 goes through the bar's listeners, so the home tab opens, or is reloaded
        // when it was already selected, before the extras are read.
        navView.selectedItemId = 0
        if (intent?.extras == null) {
            return
        }
        val isOpenLogin = intent.extras?.getBoolean("isOpenLogin", false)
            ?: false
        if (isOpenLogin) {
            toLogin()
        } else {
            val isOpenGameLib =
                intent.extras?.getBoolean("isOpenGameLib", false)
            if (isOpenGameLib == true) {
                navigateToGameLibrary()
            } else {
                if (intent.extras?.getBoolean("is_open_relay_room", false) == true) {
                    switchToSecondTab(intent.extras?.getBundle("args"))
                } else {
                    if (intent.extras?.getBoolean("is_open_community", false) == true) {
                        //社区
                        navigateToCommunity()
                    } else if (intent.extras?.getBoolean("is_open_main", false) == true) {
                        navigateToHome(intent.extras?.getBundle("args"))
                    } else if (intent.extras?.getBoolean("is_open_my", false) == true) {
                        navigateToMy()
                    } else if (intent.extras?.getBoolean("is_open_message_center", false) == true) {
                        //消息中心
                        navigateToMessageCenter()
                    } else {
                        // A cached deep link takes precedence over the game and notification
                        // extras and is handled 1000 ms later through processRouter.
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
        // delayedTask asks for the home dialog section again on each resume that passes the check
        // above.
        checkOnResume(true)
        delayedTask.run()
    }

    /**
     * Saves the tab index and strips all saved fragment state, at the top level and one bundle
     * deep, so a recreated activity does not restore fragments. switchTab builds new ones and
     * removes any with the same tag.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("bottom_index", currentTabIndex)
        val key = "android:support:fragments"
        val key2 = "android:fragments"
        outState.remove(key)
        outState.remove(key2)
        // A nested bundle under any key may carry either fragment key; both are removed from each.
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
        // The new-version flag is cleared here, so from the next resume on the usual checks run.
        CacheMemoryStaticUtils.remove("is_new_version")
    }

    /**
     * Shows or updates the top banner for a message. While a banner is on screen, its layout is
     * filled with the new message; otherwise a new banner is built over the front activity for
     * 5000 ms.
     */
    fun showTopGravityWindow(
        lastMessage: FloatShowMessage,
        contentForSpan: String?
    ) {
        val messageForShow = lastMessage.f_content
        // Example: a message 30 s old shows "现在", while one 2 minutes old shows the formatted send
        // time.
        val showTime = if (System.currentTimeMillis() - lastMessage.f_time > 60 * 1000)
            AppUtil.formatMsgTime(TimeUtil.formatDate(lastMessage.f_time))
        else "现在"
        //推送位置判断
        if (lastMessage.f_remoteExtension != null){
            // Messages with an extension must pass the user's switch for their push position.
            // Those without one skip this check.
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
        // The extension id goes to updateSessionHeader as the session uid, 0 when absent.
        var isGleam = 0L
        if (lastMessage.f_remoteExtension != null) {
            isGleam = RemoteExtensionUtil.getExtensionId(lastMessage.f_remoteExtension) ?: 0
        }
        if (MsgFloatWindow.isShowing()) {
            LogUtils.d("HomeFragment showTopGravityWindow MsgFloatWindow.isShowing:true")
            MsgFloatWindow.dismiss()
            // The banner already on screen is refilled in place, so the newest message replaces
            // the old text without a second window.
            val item = MsgFloatWindow.currentItem()
            item?.rootView()?.let { layout ->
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
                // Example: on a screen 1080 px wide the banner is 1080 by 270 px, a quarter of the
                // width.
                item.setWidth(ScreenUtils.getScreenWidth())
                item.setHeight((item.getWidth() * 0.25f).toInt())
                LogUtils.d(
                    "HomeFragment showTopGravityWindow MsgFloatWindow.width:" + item.getWidth()
                            + ", MsgFloatWindow.height:" + item.getHeight()
                )
                // The banner sits at the top with 18 passed as its offset and closes by itself
                // after 5000 ms.
                MsgFloatWindow.show(
                    activity,
                    "TOP",
                    item,
                    18,
                    duration = 5000L
                )
            }
        }
        // The listener is replaced on every call, so a tap on the banner opens the latest message.
        MsgFloatWindow.setOnDismissListener(
            MainActivity.ShowTopGravityWindowCallback(lastMessage)
        )
    }

    /**
     * Shows the youth mode popup, which cannot be dismissed by back or by an outside tap, and
     * records the time right away, so showDailyDialog and showMainDialog show it at most once per
     * calendar day.
     */
    fun showYouthModelPopup() {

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
        XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(popup).show()
        //保存弹窗的时间
        SharedPreferenceUtil.showYouthModelTime = System.currentTimeMillis()
    }

  /**
   * Acts on an authorization status pushed by the server: on success it refreshes user info and
   * the float ball, on expiry, an invalid token or account cancellation it logs out, on a kick it
   * stops games and shows the kicked popup, and on a ban it shows the ban notice. Unknown statuses
   * are ignored.
   */
  public fun handleAuthorizationNotification(notification: Authorization.AuthorizationNotification) {
    when (notification.status) {
      // 认证成功
      Authorization.AuthorizationNotification.Status.STATUS_AUTHORIZATION -> {
        LogUtils.d("$TAG -> Authorization -> 认证成功")
        // The user info request is posted 1000 ms later.
        Handler(Looper.getMainLooper()).postDelayed({
          postUserInfoRequest()
        }, 1000L)
        GameFloatBallManager.getInstance().refresh()
        intent?.let {
          val bool = it.getBooleanExtra("show_sort_popup", false)
          if (bool) {
            Handler(Looper.getMainLooper()).postDelayed({
              hideFloatBallOnLogout()
            }, 1000L)
          }
        }
      }
      // 认证过期
      Authorization.AuthorizationNotification.Status.STATUS_AUTHORIZATION_EXPIRED -> {
        LogUtils.d("$TAG -> Authorization -> 认证过期")
        logout()
      }
      // 被踢出
      Authorization.AuthorizationNotification.Status.STATUS_KICKED -> {
        LogUtils.d("$TAG -> Authorization -> 被踢出")
        // Only the front activity is told. A game start screen always exits its game, and any
        // other BaseActivity does the same except the login screen, before the kicked popup is
        // shown.
        val activity = ActivityUtils.getTopActivity()
        when (activity) {
          is BaseStartGameActivity -> {
            activity.exitGame()
            activity.showKickedOutPopup()
          }
          is BaseActivity -> {
            if (activity !is LoginActivity) {
              activity.exitGame()
            }
            activity.showKickedOutPopup()
          }
        }
      }
      // Token无效
      Authorization.AuthorizationNotification.Status.STATUS_INVALID_TOKEN -> {
        LogUtils.d("$TAG -> Authorization -> Token无效")
        logout()
      }
      // 账号注销
      Authorization.AuthorizationNotification.Status.STATUS_CANCELLATION -> {
        LogUtils.d("$TAG -> Authorization -> 账号注销")
        showToast("注销成功", R.mipmap.icon_tips_success)
        logout()
      }
      //账号封禁
      Authorization.AuthorizationNotification.Status.STATUS_BAN -> {
        LogUtils.d("$TAG -> Authorization -> 账号封禁")
        // The ban details are a nested protobuf inside the notification's data field.
        val notificationData =
          Authorization.AuthorizationBanData.parseFrom(notification.data.value)
        showAccountBanPopup(notificationData)
      }
      // 未知状态
      else -> {
        // 忽略处理
      }
    }
  }

  /**********************
   * 处理通知消息 *
   **********************/
  public fun handleNotification(notification: NotificationOuterClass.Notification) {
    // Dispatches a server notification by its numeric code. Several codes stop games or rooms
    // through EventBus events addressed to each activity class, several show a game reminder or
    // popup on the front activity, and any code not listed gets a generic notice popup.
    LogUtils.d("$TAG -> parseNotification,notification.code:" + notification.code)
    when (notification.code) {
      130441,
      130124 -> {
        // Both codes stop the game on every page that can run one and then show the exit popup on
        // the front activity.
        EventBus.getDefault().post(ExitGameEvent(BaseStartGameActivity::class.java))
        EventBus.getDefault().post(ExitGameEvent(SearchActivity::class.java))
        EventBus.getDefault().post(ExitGameEvent(PlayGameActivity::class.java))
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseActivity) {
          activity.showExitGamePopup(notification.content)
        }
      }
      130125 -> {
        LogUtils.d("$TAG -> parseNotification,130125,notification.data:" + notification.data)
        // Gson turns JSON numbers in an untyped Map into Double, so values are cast to Double and
        // then converted. Example: {"gameId": 42} gives 42.0 and then 42L.
        val data = GsonUtils.fromJson(notification.data, Map::class.java)
        data ?: return
        EventBus.getDefault().post(ExitGameEvent(BaseStartGameActivity::class.java))
        EventBus.getDefault().post(ExitGameEvent(PlayGameActivity::class.java))
        // 标记离线
        CacheMemoryStaticUtils.put("tick_offline", true)
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseActivity) {
          activity.showGamePopup(
            notification.content,
            (data["gameId"] as Double).toLong()
          )
        }
      }
      130122 -> {
        GameFloatBallManager.getInstance().refresh()
      }
      130123 -> {
        LogUtils.d("$TAG -> parseNotification,130123,notification.data:" + notification.data)
        val data = GsonUtils.fromJson(notification.data, Map::class.java)
        data ?: return
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseActivity) {
          // A game screen shows the duration reminder in its own helper. A room shows it only
          // while its cloud game runs. Every other front screen falls back to the game popup.
          if (activity is BaseGameActivity) {
            val help = activity.getGameHelp() ?: return
            help.showDurationReminder(
              (data["duration"] as Double).toInt(),
              (data["gameId"] as Double).toLong()
            )
            return
          }
          if (activity is BaseRoomActivity) {
            val videoFrame = activity.getGameView()
            val isRunning = videoFrame != null && videoFrame.cloudGameView?.isPlaying() ?: false
            if (isRunning) {
              val help = activity.getRoomGameHelp() ?: return
              help.showDurationReminder(
                (data["duration"] as Double).toInt(),
                (data["gameId"] as Double).toLong()
              )
              return
            }
          }
          activity.showGamePopup(
            notification.content,
            (data["gameId"] as Double).toLong()
          )
        }
      }
      // During a running cloud game the text becomes an in-game message, so a popup does not cover
      // the game; otherwise it is shown in a MinorPopup.
      130133, 130132 -> {
        //游戏中弹出其他弹窗，则推消息提醒
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseActivity) {
          val videoFrame = activity.getGameView()
          if (videoFrame != null && videoFrame.cloudGameView?.isPlaying() == true) {
            activity.showGameMessage(notification.content)
            return
          }
        }
        MinorPopup(
          ActivityUtils.getTopActivity(),
          1,
          notification.content,
          "",
        ).showPopup()
      }
      // Stops games and rooms on every page type that can host them before the popup appears.
      130131 -> {
        EventBus.getDefault().post(ExitGameEvent(BaseStartGameActivity::class.java))
        EventBus.getDefault().post(QuitRoomByAppEvent(RoomDetailActivityV2::class.java))
        EventBus.getDefault().post(QuitRoomByAppEvent(RaceRoomActivity::class.java))
        EventBus.getDefault().post(ExitGameEvent(PlayGameActivity::class.java))
        EventBus.getDefault().post(ExitGameEvent(WebViewLandscapeActivity::class.java))
        MinorPopup(
          ActivityUtils.getTopActivity(),
          1,
          notification.content,
          "",
        ).showPopup()
      }
      130134 -> {
        EventBus.getDefault().post(QuitRoomByAppEvent(RoomDetailActivityV2::class.java))
        EventBus.getDefault().post(QuitRoomByAppEvent(RaceRoomActivity::class.java))
        MinorPopup(
          ActivityUtils.getTopActivity(),
          1,
          notification.content,
          "",
        ).showPopup()
      }
      130135 -> {
        LogUtils.d("$TAG -> parseNotification,130135,notification.data:" + notification.data)
        val data = GsonUtils.fromJson(notification.data, Map::class.java)
        data ?: return
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseActivity) {
          activity.exitGame()
        }
        // msg and remark must both be strings in the data JSON, since the casts throw otherwise.
        MinorPopup(
          ActivityUtils.getTopActivity(),
          0,
          data["msg"] as String,
          data["remark"] as String,
        ).showPopup()
      }
      132212 -> {
        val toastIcon = R.drawable.syw_start_bill
        ToastUtil.show(
          resources.getString(R.string.game_start_bill),
          toastIcon
        )
      }
      132211 -> {
        val data = GsonUtils.fromJson(notification.data, Map::class.java)
        data ?: return
        // The duration is sent as a JSON number and reaches the time-up popup event as a Long.
        EventBus.getDefault().post(ShowTimeUpPopupEvent((data["duration"] as Double).toLong()))
      }
      140028 -> {
        val activity = ActivityUtils.getTopActivity()
        (activity as? BaseRoomActivity)?.let { baseRoomActivity ->
          val videoFrame = baseRoomActivity.getGameView()
          val isRunning = videoFrame != null && videoFrame.cloudGameView?.isPlaying() ?: false
          if (isRunning) {
            // The nickname is shown only in a room whose cloud game is running. The content must
            // be a JSON object with a nickname field.
            val jsonObjects = JsonParser.parseString(notification.content).asJsonObject
            baseRoomActivity.showNickname(jsonObjects.get("nickname").asString)
          }
        }
      }
      130140 -> {
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseRoomActivity) {
          val help = activity.getRoomGameHelp() ?: return
          help.handleRoomMessage(notification.content)
        }
      }
      130440 -> {
        LogUtils.d("$TAG -> parseNotification,130440, content:" + notification.content)
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseActivity) {
          // The content must be numeric text, since toLong throws otherwise.
          activity.handleNotificationValue(notification.content.toLong())
        }
      }
      130467 -> {
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseActivity) {
          val videoFrame = activity.getGameView()
          val isRunning = videoFrame != null && videoFrame.cloudGameView?.isPlaying() ?: false
          if (isRunning) {
            activity.showGameMessage(notification.content, 1)
          }
        }
      }
      else -> {
        // This code also closes a room screen in front before the generic popup is shown over
        // whatever is then on top.
        if (notification.code == 130447) {
          val activity = ActivityUtils.getTopActivity()
          if (activity is BaseRoomActivity) {
            activity.finish()
          }
        }
        val activity2 = ActivityUtils.getTopActivity()
        val popup = CommonPopupV2(
          activity2,
          "温馨提示",
          notification.content,
          "",
          getString(R.string.i_know),
        )
        XPopup.Builder(activity2).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(popup).show()
      }
    }
  }

  /**
   * 显示账号封禁信息
   */
  public fun showAccountBanPopup(data: Authorization.AuthorizationBanData) {
    LogUtils.d("$TAG -> Authorization -> ${data.template}")
    // Example: a template "因${reason}被封" with reason "spam" becomes HTML with "spam" in orange;
    // isHtml makes the popup render the font tags.
    val reason = "<font color='#F56F28'>${data.valuesMap["reason"]}</font>"
    val punish = "<font color='#F56F28'>${data.valuesMap["punish"]}</font>"
    val endTime = "<font color='#F56F28'>${data.valuesMap["endTime"]}</font>"
    LogUtils.d("$TAG -> Authorization -> $reason, $punish, $endTime")
    val activity = ActivityUtils.getTopActivity()
    CommonPopupV2(
      activity,
      "温馨提示",
      data.template
        .replace("\${reason}", reason)
        .replace("\${punish}", punish)
        .replace("\${endTime}", endTime),
      "",
      getString(R.string.i_know),
      isHtml = true,
    ).showPopup()
    // A status of 0 also logs the user out after the notice.
    if (data.status == 0)
      logout()
  }

  /**************************
   * 直接跳转底部导航tab的操作 *
   **************************/
  public fun navigateToMessageCenter() {
    // Marks the menu item at position 2, which has item id 2, and opens the message centre tab.
    val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
    val menuItem = menu.getItem(2)
    selectMenuItem(menuItem)
    menuItem.isChecked = true
    switchTab(TAB_MESSAGE_CENTER)
  }

  public fun navigateToCommunity() {
    val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
    val menuItem = menu.getItem(2)
    selectMenuItem(menuItem)
    menuItem.isChecked = true
    switchTab(TAB_COMMUNITY)
  }
  public fun navigateToGameLibrary() {
    val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
    // The game library sits behind menu item 1, matching the id mapping in
    // onBottomNavigationItemSelected.
    val menuItem = menu.getItem(1)
    selectMenuItem(menuItem)
    menuItem.isChecked = true
    switchTab(TAB_GAME_LIBRARY)
  }

  public fun navigateToMy() {
    val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
    // This highlights the same menu item as navigateToMessageCenter but switches to tab 4.
    val menuItem = menu.getItem(2)
    selectMenuItem(menuItem)
    menuItem.isChecked = true
    switchTab(TAB_MY)
  }
  public fun navigateToHome(bundle: Bundle?) {
    val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
    // The bundle can ask the home tab to open its H5 or mobile game tab.
    val menuItem = menu.getItem(0)
    selectMenuItem(menuItem)
    menuItem.isChecked = true
    switchTab(TAB_HOME, bundle)
  }

  /**
   * Consumes the cached login result once. For a new user it stores the two new-user flags and
   * records the sign-up.
   */
  public fun handleLoginResult() {
    if (CacheMemoryStaticUtils.get<Any>("login_result") != null) {
      // is_new_user must be a boolean in this object, since asBoolean throws otherwise and the
      // flags are not set.
      val loginResult = CacheMemoryStaticUtils.get<Any>("login_result") as JsonObject
      Log.i("TAG", "loginResult=${loginResult}")
      CacheMemoryStaticUtils.remove("login_result")

      val isNewLogin = loginResult.get("is_new_user").asBoolean
      if (isNewLogin) {
        //注册
        CacheMemoryStaticUtils.put("login_is_new_user", true)

        CacheMemoryStaticUtils.put("login_status_is_new_user", true)

        //注册
        trackRegister()
      }
    }
  }

  /**
   * 处理从推送打开app的情况
   */
  public fun handleNotifyIntent(intent: Intent) {
    // Handles a launch from a NIM notification. A single message, whether passed directly or found
    // by its uuid, is cached and processed as an online push. Without one, an offline message body
    // already cached is processed as an offline push.
    LogUtils.d("MainActivity --> parseNotifyIntent() enter")
    try {
      var msg: IMMessage? = null
      if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
        LogUtils.d("MainActivity --> parseNotifyIntent() 1")
        // The message list is used only when it holds exactly one message. A summary of several
        // messages does not open any of them.
        val data = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as ArrayList<IMMessage>?

        if (!data!!.isEmpty() && data.size <= 1) {
          msg = data[0]
        }
      } else if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT")) {
        LogUtils.d("MainActivity --> parseNotifyIntent() 2")
        val sessionMessageContent =
          intent.getStringExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT")
        // The session content is a JSON array; only a single entry is looked up by its uuid.
        val jSONArray = JSONArray(sessionMessageContent)
        val uuidList: List<String>
        if (jSONArray.length() == 1) {
          uuidList = listOf(
            jSONArray.optJSONObject(0).optString("uuid")
          )
          val imMessages = NIMClient.getService(MsgService::class.java)
            .queryMessageListByUuidBlock(uuidList)
          if (!imMessages!!.isEmpty()) {
            msg = imMessages[0]
          }
        }
      }
      if (msg == null) {
        LogUtils.d("MainActivity --> parseNotifyIntent() 3")
        val msgBody = CacheMemoryStaticUtils.get<Any>("CATCH_NIM_OFFLINE_MESSAGE_BODY")
        if (msgBody != null) {
          val activity = this@MainActivity
          // Both push paths are posted 100 ms later, so the tab switch from onNewIntent runs
          // first.
          handler.postDelayed({ processOfflinePushFromNotify(activity) }, 100L)
        }
      }else{
        LogUtils.d("MainActivity --> parseNotifyIntent() 4,msg.remoteExtension:" + msg.remoteExtension)
        //保存离线消息体到本地
        CacheMemoryStaticUtils.put(
          "CATCH_NIM_OFFLINE_MESSAGE_BODY",
          AppUtil.mapToJson(msg.remoteExtension as Map<String, Any>)
        )

        val activity = this@MainActivity
        handler.postDelayed({ processOnlinePushFromNotify(activity) }, 100L)

        LogUtils.d("MainActivity --> parseNotifyIntent() 5 msg.fromAccount:" + msg.fromAccount)
        // The sender's P2P unread count is cleared, since opening the notification counts as
        // reading it.
        NIMClient.getService(MsgService::class.java)
          .clearUnreadCount(msg.fromAccount, SessionTypeEnum.P2P)
      }


    } catch (e: Throwable) {
      LogUtils.d("MainActivity --> parseNotifyIntent() catch:" + e.message)
    }
  }

    /**
     * Bottom bar titles in menu order. Their positions become the menu item ids.
     */
    val mNavigationTitleList: Array<String> by lazy {
        resources.getStringArray(R.array.main_navigation_titles)
    }

    var currentTab: Int = 0

    /**
     * Requests the home dialog section under REQUEST_HOME_DIALOG. onResume and the
     * NoticeH5PayEvent branch run it.
     */
    private val delayedTask: Runnable by lazy {
        Runnable {
            showHomeDialog()
        }
    }

    /** Held here so the observer is not garbage collected while it watches. */
    private var screenshotObserver: ScreenshotObserver? = null

    /**
     * Transparent status bar with light icons.
     */
    override fun initStatusBar() {
        setStatusBar(R.color.transparent, isDarkFont = false)
    }

    /**
     * Watches the public Pictures/Screenshots folder. When a screenshot has been written, the user
     * is offered a share popup once storage access has been granted.
     */
    fun registerScreenShotListener() {
        // 检测截屏
        ScreenshotObserver(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/Screenshots/")
            .also { screenshotObserver = it; it.startWatching() }
            .setListener(object : ScreenshotObserver.ScreenshotListener {
                override fun onScreenshotCreated(path: String?) {
                    LogUtils.d("ScreenShotLister beganScreenShot");
                }

                // The loaded callback may come from a file watcher thread, so the UI work is moved
                // to the main thread.
                override fun onScreenshotLoaded(path: String?) {
                    LogUtils.d("ScreenShotLister finishScreenShot -- ${path}")
                    runOnUiThread {
                        val currentActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
                        currentActivity?.let { topActivity ->
                            if (topActivity is LoginActivity) {
                                topActivity.scheduleHideCustomerIcon()
                            } else {
                                // The explanation banner shows only when one of the two
                                // permissions is missing, and it is hidden again when the request
                                // ends.
                                if (!PermissionX.isGranted(
                                        this@MainActivity,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    || !PermissionX.isGranted(
                                        this@MainActivity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                ) {
                                    AppUtil.showPermissionTip(
                                        getString(R.string.permission_storage_float_title),
                                        getString(R.string.permission_storage_float_desc)
                                    )
                                }
                                PermissionX.init(this@MainActivity)
                                    .permissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                    .request { granted, _, _ ->
                                        AppUtil.hidePermissionTip()
                                        if (granted) {
                                            // A null path means no popup even when access is
                                            // granted. The popup is attached to the front activity
                                            // topActivity, not to this one.
                                            path?.run {
                                                ScreenShotSharePopup(topActivity, this).show()
                                            }
                                        } else {
                                            showToast(getString(R.string.permission_storage))
                                        }
                                    }
                            }
                        }
                    }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    fun loadHomeData() {
        HttpUtil.requestHomeData(this)
    }

    fun refresh() {
        refreshPage()
    }

    fun scheduleDelayedAction() {
        try {
            // Loads the home data again after 5000 ms. Any exception while posting is ignored.
            Handler().postDelayed({ loadHomeData() }, 5000L)
        } catch (e: Exception) {
        }
    }

    private fun getBarHeight(): Int {
        return com.blankj.utilcode.util.BarUtils.getStatusBarHeight()
    }

    fun pushNotStartGameScene() {
        // Tells the scene push helper that the app started without starting a game.
        scenePushHelper.pushScene("appNotStartGame")
    }

    fun showHomeDialog(): Boolean {
        HttpUtil.requestSectionImage(this, "XW_app_home_dialog", REQUEST_HOME_DIALOG)
        return true
    }

    fun switchToSecondTab(bundle: Bundle?) {
        // Marks the menu item at position 1 but opens the room tab with the given bundle, which
        // can choose an inner room tab.
        val item = nav_view.menu.getItem(1)
        selectMenuItem(item)
        item.isChecked = true
        switchTab(TAB_ROOM, bundle)
    }

    /**
     * The near-expiry list has priority: when it has entries, only that notice is shown and the
     * method returns, so newest_list is not read and no event is posted. The notice goes to the
     * front activity returned by ActivityUtils.getTopActivity(), and only if it is a BaseActivity or a
     * BaseStartGameActivity.
     */
    fun updateCouponNotice(it: ResponseItem<CouponNoticeBean>?) {
        val noticeBean = it?.data
        // An empty or missing near-expiry list counts as size 0.
        val size = noticeBean?.near_exp_list?.size ?: 0
        var handled = false
        LogUtils.d("updateCouponNotice")
        if (it != null && size > 0) {
            LogUtils.d("updateCouponNotice it.near_exp_list?.size > 0")
            val currentActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
            if (currentActivity is BaseActivity) {
                currentActivity.showCouponExpireNotice(noticeBean?.near_exp_list, it.ts)
            } else if (currentActivity is BaseStartGameActivity) {
                currentActivity.showCouponExpireNotice(noticeBean?.near_exp_list, it.ts)
            }
            return
        }
        // New goods are shown only when there is no near-expiry notice, and they are handled even
        // if the front screen type cannot show them.
        if ((noticeBean?.newest_list?.size ?: 0) > 0) {
            LogUtils.d("updateCouponNotice it.newest_list?.size > 0")
            handled = true
            val currentActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
            if (currentActivity is BaseActivity) {
                currentActivity.showNewGoodsNotice(noticeBean?.newest_list)
            } else if (currentActivity is BaseStartGameActivity) {
                currentActivity.showNewGoodsNotice(noticeBean?.newest_list)
            }
        }

        // Only a response with both lists empty continues the startup chain with priority 4.
        if (handled.not()) {
            EventBus.getDefault().post(MainActDialogEvent(4))
        }
    }

    /**
     * Rebuilds the float ad overlay from the first image of the section. A tap opens its target,
     * treating a null target_type as 0, and the close button dismisses the overlay.
     */
    fun updateHomeFloatAd(it: ResponseItem<SectionImageBean>?) {
        LogUtils.iTag("MainActivity", "updateAppHomeFloatAdSection -> ${it?.data?.images?.size}")
        it?.data?.images?.firstOrNull()?.let { item ->
            val bundle = Bundle()
            // The overlay keeps 89 dp at the bottom, the same margin that showAdPopup uses.
            val bottomMargin = com.blankj.utilcode.util.SizeUtils.dp2px(89f)
            bundle.putInt("bottomMargin", bottomMargin)
            bundle.putString("ad_url", item.image)
            bundle.putBoolean("show_close", false)
            adPopup = NoticeOverlayView(this, bundle)
            adPopup?.setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(v: View?) {
                    when (v?.id) {
                        R.id.ad_img -> {
                            AppUtil.jumpToTarget(
                                this@MainActivity,
                                item.target_type?.toInt() ?: 0,
                                item.title,
                                item.target_value
                            )
                        }

                        R.id.ad_close -> {
                            adPopup?.dismiss()
                        }
                    }
                }
            })
        }
    }

    override fun onBackPressed() {
        // Back does not leave the app directly. It requests the exit section under code 1, and
        // showExitDialog decides between the exit popup and the double press rule.
        HttpUtil.requestSectionImage(this, "XW_app_exit", 1)
    }

    override fun isRootActivity(): Boolean {
        return true
    }

    /**
     * Tapping the tab that is already selected reloads that tab's page.
     */
    fun onNavItemSelected(item: MenuItem) {
        LogUtils.d("MainActivity -> onNavItemSelected ${item.itemId}")
        refreshPage()
    }

    /**
     * Reloads the page of the tab on screen. Tabs without a refresh of their own are left as they
     * are.
     */
    fun refreshPage() {
        when (currentTabIndex) {
            TAB_HOME -> homeFragment?.refreshSections()
            TAB_MESSAGE_CENTER -> messageCenterFragment?.refresh()
            TAB_COMMUNITY -> communityFragment?.refresh()
            TAB_MY -> myFragment?.refresh()
        }
    }

    /**
     * True while this screen is resumed and no home popup covers it; only then is the summer red
     * packet checked.
     */
    fun isMainReady(): Boolean {
        val ready = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && centerPopup?.isShow != true
        if (ready) canShowRedPacketDialog()
        return ready
    }

    /**
     * Long presses on the bottom tabs are consumed, so no tooltip pops up.
     */
    private fun consumeTouch(view: View): Boolean {
        return true
    }

    /**
     * Hides the game float ball that the login showed.
     */
    fun hideFloatBallOnLogout() {
        GameFloatBallManager.getInstance().hide()
    }

    /**
     * After a login, the start-up requests that need a token are made again for the new account.
     */
    fun refreshLoginData() {
        HttpUtil.requestStartupData(this)
        requestHomeDialog()
    }

    /**
     * Asks for the user info through the same event the server pushes use.
     */
    fun postUserInfoRequest() {
        EventBus.getDefault().post(UserInfoRequestEvent(MainActivity::class.java))
    }

    /**
     * The "me" page and the unread dot follow the user info just saved.
     */
    fun refreshUserState() {
        myFragment?.refreshLoginState()
        updateUnReadRedDot()
    }

    /**
     * Callback for the summer recharge activity. The red packet popup opens the activity's page
     * only when the shop section had images and the activity came back with a url.
     */
    private var startupDialogsStarted = false

    /**
     * The server config has come (StartupConfigCallback keeps its entries): the grey mode and the
     * WebView preload follow it, and its first answer starts the startup dialog chain with the
     * privacy version it carries.
     */
    fun onStartupConfig() {
        applyGrayscale(CacheDoubleStaticUtils.getString("XW_gray_mode", null))
        if (webView == null) initWebView(this)
        if (startupDialogsStarted) return
        startupDialogsStarted = true
        updatePrivacyVersion(CacheDoubleStaticUtils.getString("XW_privacy_version", null))
    }

    /**
     * Builds the callback for the summer activity details. The url counts only as a JSON
     * primitive, so a missing or object value opens nothing.
     */
    fun updateShopSummerResult(hasShopImages: Boolean): (ResponseItem<JsonObject>?) -> Unit = { result ->
        val url = result?.data?.get("url")?.takeIf { it.isJsonPrimitive }?.asString
        if (hasShopImages && !url.isNullOrEmpty()) showRedPacketPopup(url)
    }

    /**
     * Dismiss listener of the top message banner. A banner closed by a tap opens its message the
     * way a tapped system notification does; one that times out opens nothing.
     */
    class ShowTopGravityWindowCallback(private val message: FloatShowMessage) : (Boolean) -> Unit {
        override fun invoke(clicked: Boolean) {
            if (!clicked) return
            val extension = message.f_remoteExtension ?: return
            val activity = ActivityUtils.getTopActivity() ?: return
            CacheMemoryStaticUtils.put("CATCH_NIM_OFFLINE_MESSAGE_BODY", AppUtil.mapToJson(extension as Map<String, Any>))
            AppUtil.processNimPushMessage(activity, "online")
        }
    }

    companion object ActivityLauncher {
        const val EXTRA_IS_OPEN_MOBILE_GAME: String = "is_open_mobile_game"
        const val EXTRA_IS_OPEN_MESSAGE_CENTER: String = "is_open_message_center"
        /**
         * Tab indexes used by switchTab, currentTabIndex and the saved bottom_index. They are not
         * menu item ids; those are 0, 1 and 2 and are mapped in onBottomNavigationItemSelected.
         */
        const val TAB_HOME = 0
        const val TAB_ROOM = 1
        const val TAB_MESSAGE_CENTER = 2
        const val TAB_COMMUNITY = 3
        const val TAB_MY = 4
        const val TAB_GAME_LIBRARY = 5
        const val TAB_RECOMMEND = 6

        /**
         * Request codes passed to HttpUtil. error checks REQUEST_FLOAT_AD, REQUEST_HOME_DIALOG,
         * REQUEST_SHOP_SUMMER, REQUEST_NIM_AUTH and 12293 to handle their failures specially.
         */
        const val REQUEST_CODE_8194 = 8194
        const val REQUEST_FLOAT_AD = 12289
        const val REQUEST_HOME_DIALOG = 12290
        const val REQUEST_SHOP_CARD = 12291
        const val REQUEST_NIM_AUTH = 12292
        const val REQUEST_CODE_12293 = 12293
        const val REQUEST_SHOP_SUMMER = 12294
        const val REQUEST_MY_SOCIETY = 2457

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

        /**
         * The only message the handler reacts to; sent after reconnects, on DoNimLoginEvent and
         * 5000 ms after start.
         */
        const val HANDLE_MSG_DO_NIM_LOGIN = 0x2002

        const val TAB_INDEX = 2

        /**
         * Queues a task award on the front activity's award view, or on a new one built for it.
         * Nothing is shown when there is no front activity or when a room's cloud game is playing.
         */
        private fun parseTask(task: Task.TaskAwardNotification, mainActivity: MainActivity) {
            val currentSplitWindow = com.blankj.utilcode.util.ActivityUtils.getTopActivity() ?: return
            if (currentSplitWindow is BaseRoomActivity && currentSplitWindow.getGameView()?.cloudGameView?.isPlaying() == true) {
                return
            }

            var args: TaskAwardView? =
                when (currentSplitWindow) {
                    is BaseActivity -> {
                        currentSplitWindow.getTaskAwardView()
                    }
                    is BaseStartGameActivity -> {
                        currentSplitWindow.getTaskAwardView()
                    }
                    else -> null
                }
            args = args ?: TaskAwardView(currentSplitWindow)
            args.enqueueAward(
                TaskAwardBean(task.taskClass, task.tips, task.value.toString())
            )
            LogUtils.d("${mainActivity.logTag} -> parseTask -> addData")
        }

        /**
         * Copies the room id, mode and avatar into the float window manager's room info.
         */
        private fun updateRoomInfo(
            it: ResponseItem<MyRoomBean>,
            mainActivity: MainActivity
        ) {
            val floatWindowRoomInfo = FloatWindowRoomInfo()
            floatWindowRoomInfo.ddRid = it.data?.ddRid
            floatWindowRoomInfo.mode = it.data?.mode
            floatWindowRoomInfo.avatar = it.data?.avatar
            FloatWindowManager.getInstance(mainActivity.applicationContext)
                .setRoomInfo(floatWindowRoomInfo)
        }

        private fun clearRoomInfo(mainActivity: MainActivity) {
            // The room info is set to null only when some is stored.
            if (FloatWindowManager.getInstance(mainActivity.applicationContext).getRoomInfo() != null) {
                FloatWindowManager.getInstance(mainActivity.applicationContext).setRoomInfo(null)
            }
        }

        /**
         * Preloads the site index in a hidden WebView with JavaScript on, when preloading is
         * enabled. onStartupConfig calls this only while no page exists yet.
         */
        private fun initWebView(mainActivity: MainActivity) {
            if (AppUtil.isWebViewPreloadEnabled()) {
                mainActivity.webView = WebView(mainActivity)
                mainActivity.webView?.let {
                    AppUtil.initWebViewSettings(it)
                    it.settings.javaScriptEnabled = true
                    it.loadUrl(HttpUtil.buildUrl("/index"))
                }
            }
        }

        private fun processNimCloudAsync(mainActivity: MainActivity) {
            LogUtils.d("MainActivity --> initData() processNimPushMessage")
            // Processes the offline push body cached under CATCH_NIM_OFFLINE_MESSAGE_BODY.
            AppUtil.processNimPushMessage(mainActivity, "offline")
        }

        // Menu item ids map to page indexes.
        private fun onBottomNavigationItemSelected(mainActivity: MainActivity, item: MenuItem): Boolean {
            // The icon animation runs before the switch. Ids other than 0, 1 and 2 return false,
            // so the bar does not select them.
            mainActivity.selectMenuItem(item)
            when (item.itemId) {
                0 -> mainActivity.switchTab(TAB_HOME)
                1 -> mainActivity.switchTab(TAB_GAME_LIBRARY)
                2 -> mainActivity.switchTab(TAB_MY)
                else -> return false
            }
            return true
        }

        private fun processRouterOnNewIntent(mainActivity: MainActivity) {
            LogUtils.d("MainActivity --> onNewIntent() processRouter")
            mainActivity.processRouter()
        }

        /**
         * Dispatches a protobuf frame by its type. Notifications are parsed inside a try, so a bad
         * one is only logged; the user info, wallet and growth types all go through the throttled
         * user info request.
         */
        private fun handleWebSocketMessage(message: MessageOuterClass.Message?, mainActivity: MainActivity) {
            if (message == null) return
            when (message.type) {
                MessageOuterClass.Message.Type.NOTIFICATION -> {
                    try {
                        val notification = NotificationOuterClass.Notification.parseFrom(message.content)
                        mainActivity.handleNotification(notification)
                    } catch (e: Exception) {
                        if (e.message != null) {
                            LogUtils.d("${mainActivity.logTag} -> onWebSocketMessage,exception:${e.message}")
                        }
                    }
                }
                MessageOuterClass.Message.Type.AUTHORIZATION_NOTIFICATION -> {
                    val notification = Authorization.AuthorizationNotification.parseFrom(message.content)
                    mainActivity.handleAuthorizationNotification(notification)
                }
                MessageOuterClass.Message.Type.RECHARGE_NOTIFICATION -> {
                    LogUtils.d("${mainActivity.logTag} -> onWebSocketMessage:RECHARGE_NOTIFICATION")
                }
                MessageOuterClass.Message.Type.USER_INFO_NOTIFICATION -> {
                    EventBus.getDefault().post(UserInfoRequestEvent(MainActivity::class.java))
                }
                MessageOuterClass.Message.Type.USER_INFO_RESPONSE -> {
                    LogUtils.d("${mainActivity.logTag} -> onWebSocketMessage:USER_INFO_RESPONSE")
                    EventBus.getDefault().post(UserInfoRequestEvent(MainActivity::class.java))
                }
                MessageOuterClass.Message.Type.WALLET_INFO_NOTIFICATION -> {
                    EventBus.getDefault().post(UserInfoRequestEvent(MainActivity::class.java))
                }
                MessageOuterClass.Message.Type.GROWTH_INFO_NOTIFICATION -> {
                    LogUtils.d("${mainActivity.logTag} -> onWebSocketMessage:GROWTH_INFO_NOTIFICATION")
                    EventBus.getDefault().post(UserInfoRequestEvent(MainActivity::class.java))
                }
                MessageOuterClass.Message.Type.TASK_AWARD_NOTIFICATION -> {
                    val notification = Task.TaskAwardNotification.parseFrom(message.content)
                    mainActivity.parseTaskNotification(notification)
                }
                MessageOuterClass.Message.Type.MEDAL_DONE_NOTIFICATION -> {
                    val notification = Medal.MedalDoneNotification.parseFrom(message.content)
                    // The medal list is fetched 100 ms later, and pages showing medals are told to
                    // reload at once.
                    Handler(Looper.getMainLooper()).postDelayed({ showMedalDone(mainActivity, notification) }, 100L)
                    EventBus.getDefault().post(PersonMedalUpdateEvent())
                }
                else -> {
                }
            }
        }

        /**
         * Runs 100 ms after a notification launch without a single message, on the cached offline
         * body.
         */
        private fun processOfflinePushFromNotify(mainActivity: MainActivity) {
            LogUtils.d("MainActivity --> parseNotifyIntent() processNimPushMessage")
            AppUtil.processNimPushMessage(mainActivity, "offline")
        }

        /**
         * Runs 100 ms after a notification launch with a single message, on the body that
         * handleNotifyIntent has just cached.
         */
        private fun processOnlinePushFromNotify(mainActivity: MainActivity) {
            LogUtils.d("MainActivity --> parseNotifyIntent() processNimPushMessage")
            AppUtil.processNimPushMessage(mainActivity, "online")
        }

        private fun showMedalDone(mainActivity: MainActivity, notification: Medal.MedalDoneNotification) {
            // The user's medal list is fetched; onMedalList shows the finished medal when it is in
            // the list.
            HttpUtil.requestMedalList(mainActivity, notification.medalId, notification.kind, notification.userId, 0)
        }

        private fun resetStateOnStart(mainActivity: MainActivity) {
            // From here on the activity no longer counts as starting for the first time.
            mainActivity.isFirstLaunch = false
            // The coupon notice is asked for again by this start's dialog chain, so a deferral
            // left by an earlier home screen is dropped.
            CacheMemoryStaticUtils.remove("request_coupon_notice_later")
        }

        private fun refreshMyFragment(mainActivity: MainActivity) {
            // Reloads the "me" fragment once switchTab's transaction has added it.
            mainActivity.myFragment?.refresh()
        }

        // Closing the red packet popup opens its page.
        private fun forwardFirstString(mainActivity: MainActivity, url: String) {
            WebViewActivity.start(mainActivity, url)
        }

        // A tap on the home float ad opens its page.
        private fun forwardSecondString(mainActivity: MainActivity, url: String) {
            WebViewActivity.start(mainActivity, url)
        }

        // Opens the home activity with the given entry flags and extra arguments.
        @JvmStatic
        fun start(
            activity: Activity,
            isOpenLogin: Boolean = false,
            isOpenGameLib: Boolean = false,
            isOpenRelayRoom: Boolean = false,
            showSortPopup: Boolean = false,
            isOpenCommunity: Boolean = false,
            isOpenMain: Boolean = false,
            isOpenMy: Boolean = false,
            isOpenMobileGame: Boolean = false,
            isOpenMessageCenter: Boolean = false,
            bundle: Bundle? = null
        ) {
            // Every flag is written, false included, so onNewIntent reads a full set. Its checks
            // take the first true flag in its own order. The bundle goes under args for the relay
            // room and home routes.
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("isOpenLogin", isOpenLogin)
            intent.putExtra("isOpenGameLib", isOpenGameLib)
            intent.putExtra("show_sort_popup", showSortPopup)
            intent.putExtra("is_open_relay_room", isOpenRelayRoom)
            intent.putExtra("is_open_community", isOpenCommunity)
            intent.putExtra("is_open_main", isOpenMain)
            intent.putExtra("is_open_my", isOpenMy)
            intent.putExtra("is_open_mobile_game", isOpenMobileGame)
            intent.putExtra("is_open_message_center", isOpenMessageCenter)
            intent.putExtra("args", bundle)

            activity.startActivity(intent)
        }
    }
}
