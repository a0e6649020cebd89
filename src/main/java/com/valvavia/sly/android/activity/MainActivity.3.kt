package com.valvavia.sly.android.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.BroadcastMessage
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.valvavia.cloud.suileyoo.echo.protos.Authorization
import com.valvavia.cloud.suileyoo.echo.protos.Medal
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass
import com.valvavia.cloud.suileyoo.echo.protos.NotificationOuterClass
import com.valvavia.cloud.suileyoo.echo.protos.Task
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import com.valvavia.sly.android.activity.room.PartyRoomActivity
import com.valvavia.sly.android.activity.room.PkRoomActivity
import com.valvavia.sly.android.activity.room.RaceRoomActivity
import com.valvavia.sly.android.activity.room.RoomDetailActivityV2
import com.valvavia.sly.android.bean.FloatWindowRoomInfo
import com.valvavia.sly.android.bean.MyRoomBean
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.bean.TaskAwardBean
import com.valvavia.sly.android.bean.User
import com.valvavia.sly.android.bean.nimmessage.FloatShowMessage
import com.valvavia.sly.android.bean.nimmessage.ShieldUidListBean
import com.valvavia.sly.android.dialog.ExitPopup
import com.valvavia.sly.android.dialog.NewGiftPackPopup
import com.valvavia.sly.android.event.NoticeH5Event
import com.valvavia.sly.android.event.RefreshGiftPopupEvent
import com.valvavia.sly.android.event.SignPlanActionSuccessEvent
import com.valvavia.sly.android.event.UserInfoRequestEvent
import com.valvavia.sly.android.event.outfit.OutfitUpdateEvent
import com.valvavia.sly.android.event.person.PersonMedalUpdateEvent
import com.valvavia.sly.android.fragment.MyFragment
import com.valvavia.sly.android.helper.ScenePushHelper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.MessageSendUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.FloatWindowManager
import com.valvavia.sly.android.view.TaskAwardView
import com.tencent.bugly.crashreport.CrashReport
import listener.OnViewClickListener
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity() {

    /**
     * Built on first use, so the helper is created only once back-press handling needs it.
     */
    private val lazyHelper: Lazy<ScenePushHelper> = lazy { ScenePushHelper(this) }
    private val scenePushHelper: ScenePushHelper
        get() = lazyHelper.value

    private var firstBackPressTime: Long = 0
    private var myFragment: MyFragment? = null
    private var isDialogShowing = false
    private var webView: WebView? = null

    companion object {
        private fun parseTask(task: Task.TaskAwardNotification, mainActivity: MainActivity) {
            val currentSplitWindow = com.blankj.utilcode.util.ActivityUtils.getTopActivity() ?: return
            // An award that arrives while a room's cloud game is playing is dropped, not deferred.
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
            // The activity's own award view is reused when it has one, so awards queue in a single
            // view. Otherwise a new view is bound to that window.
            args = args ?: TaskAwardView(currentSplitWindow)
            args.enqueueAward(
                TaskAwardBean(task.taskClass, task.tips, task.value.toString())
            )
            LogUtils.d("${mainActivity.logTag} -> parseTask -> addData")
        }

        private fun updateRoomInfo(
            it: ResponseItem<MyRoomBean>,
            mainActivity: MainActivity
        ) {
            val floatWindowRoomInfo = FloatWindowRoomInfo()
            // With no data, the room info is still set, with null fields.
            floatWindowRoomInfo.ddRid = it.data?.ddRid
            floatWindowRoomInfo.mode = it.data?.mode
            floatWindowRoomInfo.avatar = it.data?.avatar
            FloatWindowManager.getInstance(mainActivity.applicationContext)
                .setRoomInfo(floatWindowRoomInfo)
        }

        private fun clearRoomInfo(mainActivity: MainActivity) {
            // The room info is cleared only when one is set.
            if (FloatWindowManager.getInstance(mainActivity.applicationContext).getRoomInfo() != null) {
                FloatWindowManager.getInstance(mainActivity.applicationContext).setRoomInfo(null)
            }
        }

        private fun initWebView(mainActivity: MainActivity) {
            // The WebView is preloaded only when this is enabled. JavaScript is switched on after
            // initWebViewSettings, so it stays on whatever those settings set.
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
            AppUtil.processNimPushMessage(mainActivity, "offline")
        }

        // Menu item ids map to page indexes.
        private fun onBottomNavigationItemSelected(mainActivity: MainActivity, item: MenuItem): Boolean {
            // The item is selected before its id is checked, so an unknown id is still selected
            // but reports false.
            mainActivity.selectMenuItem(item)
            when (item.itemId) {
                0 -> mainActivity.switchTab(0)
                1 -> mainActivity.switchTab(5)
                2 -> mainActivity.switchTab(4)
                else -> return false
            }
            return true
        }

        private fun processRouterOnNewIntent(mainActivity: MainActivity) {
            LogUtils.d("MainActivity --> onNewIntent() processRouter")
            mainActivity.processRouter()
        }

        private fun onWebSocketMessage(message: MessageOuterClass.Message?, mainActivity: MainActivity) {
            if (message == null) return
            when (message.type) {
                MessageOuterClass.Message.Type.NOTIFICATION -> {
                    // Only NOTIFICATION parsing is guarded here. A parseFrom failure for the other
                    // types propagates to the caller.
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
                // USER_INFO, USER_INFO_RESPONSE, WALLET_INFO and GROWTH_INFO all post the same
                // UserInfoRequestEvent.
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
                    // The medal view is shown 100 ms later on the main thread. The update event is
                    // posted right away, so it goes out before the medal view appears.
                    Handler(Looper.getMainLooper()).postDelayed({ showMedalDone(mainActivity, notification) }, 100L)
                    EventBus.getDefault().post(PersonMedalUpdateEvent())
                }
                else -> {
                }
            }
        }

        private fun processOfflinePushFromNotify(mainActivity: MainActivity) {
            LogUtils.d("MainActivity --> parseNotifyIntent() processNimPushMessage")
            // The same call with "offline" as processNimCloudAsync. processOnlinePushFromNotify
            // differs only in passing "online".
            AppUtil.processNimPushMessage(mainActivity, "offline")
        }

        private fun processOnlinePushFromNotify(mainActivity: MainActivity) {
            LogUtils.d("MainActivity --> parseNotifyIntent() processNimPushMessage")
            AppUtil.processNimPushMessage(mainActivity, "online")
        }
    }

    fun parseTaskNotification(notification: Task.TaskAwardNotification) {
        LogUtils.d("${logTag} -> parseTask -> ${notification.tips}")
        try {
            val bean = GsonUtils.fromJson(SharedPreferenceUtil.newMessageNotify, NewMessageNotifyBean::class.java)
            val tips = notification.tips
            // The real-name check runs before the windowRemind gate, so it still fires when award
            // popups are turned off.
            if (tips != null && tips.contains("实名", true)) {
                HttpUtil.requestRealNameInfo(this, 1)
            }
            if (bean.windowRemind != 1) {
                return
            }
            // Posted to the main looper with a 500 ms delay, because parseTask creates and updates
            // views. Any exception in this method, including one from reading the saved notify
            // settings, drops the award silently.
            Handler(Looper.getMainLooper()).postDelayed({ parseTask(notification, this) }, 500L)
        } catch (ignored: Exception) {
        }
    }

    fun showExitDialog(activityConfig: ResponseItem<SectionImageBean>?, section: String) {
        val exitPopup = ExitPopup(this)
        val image = activityConfig?.data?.images?.firstOrNull()
        val showActive = exitPopup.bindData(activityConfig?.data)
        exitPopup.setMClickFastListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                when (v?.id) {
                    R.id.btn_ok -> {
                    }
                    R.id.btn_cancel -> {
                        // If ActivityUtils.startHomeActivity() throws, the activity falls back to finish().
                        try {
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
        // When the exit popup has active content to show, it replaces the double-press logic
        // entirely.
        if (showActive) {
            exitPopup.showPopup()
        } else {
            // Two presses less than 2000 ms apart reach ActivityUtils.startHomeActivity(). Example: a press at t=10000
            // records that time, so a press at 11500 lands in the else branch, while one at 12500
            // starts a new window. firstBackPressTime only changes here, so the popup path never
            // arms it.
            if (System.currentTimeMillis() - firstBackPressTime > 2000) {
                firstBackPressTime = System.currentTimeMillis()
                // isDialogShowing is only updated by the scene result listener. While it is true,
                // each press just shows the toast and does not push "appExit" again.
                if (this.isDialogShowing == false) {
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

    fun applyNewMessageSettings(it: ResponseItem<NewMessageNotifyBean>?) {
        it?.data?.let {
            // Only the value 1 enables a flag. Any other value, including null, disables it.
            MessageSendUtil.enableNimPush(it.msgPush == 1, it.bannerRemind == 1)
        }
    }

    fun processUserInfoResponse(user: com.google.gson.JsonObject) {
        LogUtils.d("MainActivity -> parseUserInfoResponse")
        // The user is saved before the steps below, which read it back through AppUtil.currentUser.
        SharedPreferenceUtil.user = user.toString()
        processRouter()
        // With no user, the safe call yields null, and toString() turns it into the string "null",
        // which is passed on as is.
        ValvaviaDataAPI.sharedInstance().login(AppUtil.currentUser?.uc_uid.toString())
        ValvaviaDataAPI.sharedInstance().setBusinessID(AppUtil.currentUser?.uid.toString())
        myFragment?.finishRefreshAndReload()
        myFragment?.showBindPhoneFloat()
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
        refreshUserState()
        val currentUser: User? = AppUtil.currentUser
        // As above, a missing user gives the id "null".
        CrashReport.setUserId(currentUser?.uid.toString())
        showNavBadgeIfNeeded()
    }

    fun updateShieldList(it: ResponseItem<ShieldUidListBean>?) {
        it?.data?.let {
            LogUtils.d(String.format("%s -> updateGetShieldList", this))
            CacheMemoryStaticUtils.put("CATCH_SYSTEM_SHIELD_LIST", it.shieldUidList)
            // The broadcast kept under "bd_message" is replayed once a shield list has been
            // stored, so it is checked against that list.
            processBDMessage(CacheMemoryStaticUtils.get<Any>("bd_message") as BroadcastMessage?)
        }
    }

    fun processBDMessage(broadcastMessage: BroadcastMessage?) {
        if (broadcastMessage == null) return
        try {
            LogUtils.d(String.format("%s -> processBDMessage", this))
            val shieldUidList = CacheMemoryStaticUtils.get<Any>("CATCH_SYSTEM_SHIELD_LIST") as List<*>?
            if (shieldUidList != null) {
                // Broadcasts from a shielded sender uid are dropped.
                if (shieldUidList.contains(AppUtil.getUidByAccount(broadcastMessage.fromAccount))) {
                    return
                }
                // The content must be a JSON object. If it parses to null, nothing is shown. A
                // missing or non-string "broadContent" throws and is swallowed below.
                val remoteExtension = GsonUtils.fromJson(
                    broadcastMessage.content,
                    Map::class.java
                ) as Map<String, Any>? ?: return
                val floatShowMessage = FloatShowMessage()
                floatShowMessage.f_time = broadcastMessage.time
                floatShowMessage.f_sessionId = broadcastMessage.fromAccount
                // Broadcasts are always shown as P2P sessions.
                floatShowMessage.f_sessionType = SessionTypeEnum.P2P
                floatShowMessage.f_content = remoteExtension["broadContent"] as String
                floatShowMessage.f_fromAccount = broadcastMessage.fromAccount
                floatShowMessage.f_remoteExtension = remoteExtension
                showTopGravityWindow(floatShowMessage, "")
            }
        } catch (ignored: Exception) {
        }
    }

    fun showNewCustomsPackageDialog(it: ResponseItem<SectionImageBean>?) {
        // Only the first image is used, and with no images no popup is shown.
        it?.data?.images?.firstOrNull()?.let { item ->
            val packagePopup = NewGiftPackPopup(
                this,
                item.image
            )
            packagePopup.setMOnClickListener(object : OnViewClickListener() {
                override fun onViewClick(v: View?) {
                    // Only a click on gift_pack_img jumps. Other clicks are ignored.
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

}
