package com.valvavia.sly.android.activity

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.ImageView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.BroadcastMessage
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.R
import com.valvavia.sly.android.ait.AitManager
import com.valvavia.sly.android.bean.TaskAwardBean
import com.valvavia.sly.android.bean.nimmessage.FloatShowMessage
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.event.MessageNewReadEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.AliPayUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.InviteMsgUtils
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.UnreadMessageUtil
import com.valvavia.sly.android.view.FloatBallHelper
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity() {

    var avatarView: ImageView? = null

    companion object {
        const val HANDLE_MSG_DO_NIM_LOGIN = 0x2002
    }

    /**
     * This handler is bound to the main looper, so login retries and the network callbacks posted
     * through it run on the UI thread.
     */
    private inner class EventHandler : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                HANDLE_MSG_DO_NIM_LOGIN -> {
                    if (isDebugMode()) LogUtils.d("MainActivity -> HANDLE_MSG_DO_NIM_LOGIN")

                    // Without cached LoginInfo, credentials are fetched first. With cached info,
                    // it logs in only if not already LOGINED. Once logged in, any queued duplicate
                    // login messages are cleared.
                    if (CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account") == null) {
                        if (isDebugMode()) LogUtils.d("MainActivity -> HANDLE_MSG_DO_NIM_LOGIN,requestNimAuth")

                        requestNimAuth(false)
                    } else {

                        //已缓存登录信息，未登录云信时走doNimLogin()
                        if (NIMClient.getStatus() != StatusCode.LOGINED) {
                            if (isDebugMode()) LogUtils.d("MainActivity -> HANDLE_MSG_DO_NIM_LOGIN，doNimLogin()")
                            doNimLogin(CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account"))
                        } else {
                            if (isDebugMode()) LogUtils.d("MainActivity -> HANDLE_MSG_DO_NIM_LOGIN，nim has login")
                            removeMessages(HANDLE_MSG_DO_NIM_LOGIN)
                        }
                    }
                }
            }
        }
    }

    val navigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener {
        return@OnNavigationItemSelectedListener onBottomNavigationItemSelected(this@MainActivity, it)
    }

    val navReselectListener = BottomNavigationView.OnNavigationItemReselectedListener { onNavItemSelected(it) }

    val lazyHelper = lazy {
        resources.getStringArray(R.array.main_nav)
    }

    var currentTabIndex2 = 1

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
                // The disconnect notice goes through the float ball only while its service is
                // running.
                if (AliPayUtil.isServiceRunning(applicationContext, "GlobalFloatBallService")) {
                    FloatBallHelper.getInstance(applicationContext).showMessage(this@MainActivity.resources.getString(R.string.float_network_disconnect))
                }
            }
        }
    }

    val checkRedPacketRunnable: Runnable by lazy {
        Runnable {
            Log.i(this.logTag, "mCheckRedPacketRunnable")
            this.isMainReady()
        }
    }

    val customNotificationObserver: Observer<CustomNotification> = Observer { }


    var imMessagesObserver: Observer<List<IMMessage>> = object : Observer<List<IMMessage>> {
        override fun onEvent(messages: List<IMMessage>?) {
            // Null or empty batches are ignored before any state is touched.
            if (messages.isNullOrEmpty()) return
            messages.forEach {
                if (it.sessionType == SessionTypeEnum.P2P) {
                    if (it.msgType == MsgTypeEnum.text) {
                        // An incoming P2P text message marks that session as allowed to send.
                        SharedPreferenceUtil.setCanSendMsg(it.sessionId, true)
                    }
                }
            }
            LogUtils.d(String.format("%s -> incomingMessageObserver,new message.size:${messages.size}", this@MainActivity))
            // Without cached IM credentials no stamp key exists, so the batch is dropped.
            if (CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account") == null) {
                LogUtils.d(String.format("%s -> incomingMessageObserver, return 2", this@MainActivity))
                return
            }


            val account = CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account").account
            val cur = SPUtils.getInstance().getLong(account, -1L)

            LogUtils.d(String.format("%s -> incomingMessageObserver,time:$cur", this@MainActivity))

            // A stamp is kept per account. A batch is dropped when there is no stamp yet or it is
            // under 3000 ms old, and the stamp is then reset to now. So batches arriving less than
            // 3000 ms apart keep extending the quiet period.
            if (cur < 0 || System.currentTimeMillis() - cur < 3000) {//第一次登陆或登录3秒内不处理消息，并记录时间
                LogUtils.d(String.format("%s -> incomingMessageObserver, first login,return", this@MainActivity))
                SPUtils.getInstance().put(account, System.currentTimeMillis())
                return
            }

            AitManager.parse(messages)
            //解析未读信息标记
            UnreadMessageUtil.updateUnreadUuids(messages)
            UnreadMessageUtil.updateUnreadCount(messages)
            //解析邀请消息
            InviteMsgUtils.parse(messages)

            // Any exception while building the notification is logged and swallowed, so one bad
            // message does not break the observer.
            try {
                val newMessages = messages.toMutableList()
                // The loop walks backwards so that removeAt(i) never shifts an index not yet
                // visited. A missing or non-Int remindMode counts as 1, and only mode 3 is handed
                // to handleRemindMessage and taken out of the batch.
                for (i in newMessages.indices.reversed()) {
                    if ((newMessages[i].remoteExtension["remindMode"] as? Int ?: 1) == 3) {
                        handleRemindMessage(newMessages[i])
                        newMessages.removeAt(i)
                    }
                }
                if (newMessages.isEmpty()) {
                    LogUtils.d(String.format("%s -> incomingMessageObserver, return 7", this@MainActivity))
                    return
                }
                // 取第一条需要推送的消息作为通知信息
                var lastMsg: IMMessage? = null

                // Push-enabled is tested before system session. The first message matching either
                // one becomes the notification source, and a system-session match also posts an
                // unread-refresh event.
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

                if (!shouldNotify(lastMsg.time, lastMsg.fromAccount)) {
                    LogUtils.d(String.format("%s -> incomingMessageObserver, return 5", this@MainActivity))
                    return
                }


                val top = ActivityUtils.getTopActivity()
                // No notification is shown while the user already has that session open.
                if (top != null && top is BaseNimMessageActivity) {
                    val activity = top as BaseNimMessageActivity
                    if (activity.currentSessionId() == lastMsg.sessionId) {
                        LogUtils.d(String.format("%s -> incomingMessageObserver, return 6", this@MainActivity))
                        return
                    }
                }


                var content: String? = null
                // The merged text is used only when more than one message qualifies. For a system
                // session every message in that session counts, otherwise only push-enabled ones
                // do. With 3 qualifying messages the text is "收到3条新消息，点击查看", and with 1 the
                // content stays null.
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

                // This is read again because lastMsg may be any remaining message, and mode-3
                // messages are already gone.
                val remindMode = lastMsg.remoteExtension["remindMode"] as? Int ?: 1

                when (remindMode) {
                    1 -> {//普通消息
                        val message = FloatShowMessage().apply {
                            f_time = lastMsg.time
                            f_sessionId = lastMsg.sessionId
                            f_sessionType = lastMsg.sessionType
                            // An empty body falls back to pushContent.
                            f_content = when {
                                TextUtils.isEmpty(lastMsg.content) -> lastMsg.pushContent
                                else -> lastMsg.content
                            }
                            f_fromAccount = lastMsg.fromAccount
                            f_remoteExtension = lastMsg.remoteExtension
                        }
                        showTopGravityWindow(message, content)
                    }
                    2 -> {//任务奖励消息
                        LogUtils.d(String.format("%s -> incomingMessageObserver,remoteExtension:$remindMode", this@MainActivity))
                        val msgContent = lastMsg.remoteExtension["content"] as? String ?: ""
                        val msgMarkedContent = lastMsg.remoteExtension["markedContent"] as? String ?: ""
                        // Every occurrence of markedContent is removed from content. With content
                        // "获得10金币" and markedContent "10金币", c is "获得".
                        val c = msgContent.replace(msgMarkedContent, "")
                        (top as BaseActivity).showTaskAward(TaskAwardBean("notificationTask", c, msgMarkedContent))
                    }
                    else -> LogUtils.d(String.format("%s -> incomingMessageObserver,remindMode:$remindMode", this@MainActivity))
                }
            } catch (e: Exception) {
                LogUtils.d("incomingMessageObserver exception:${e.message}")
            }
        }
    }

    var broadcastMessageObserver: Observer<BroadcastMessage> = object : Observer<BroadcastMessage> {
        override fun onEvent(message: BroadcastMessage?) {
            message?.run {

                LogUtils.d("HomeFragment, broadcastMessageObserver enter id:${this.id}, time:${this.time}, fromAccount:${this.fromAccount}, content:${this.content}")
                if (CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account") == null) return

                val account = CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account").account
                // The "_b" suffix keeps the broadcast stamp apart from the chat-message stamp
                // under the plain account key. The two 3000 ms windows therefore run
                // independently.
                val cur = SPUtils.getInstance().getLong("${account}_b", -1L)

                if (cur < 0 || System.currentTimeMillis() - cur < 3000) {//第一次登陆或登录3秒内不处理消息，并记录时间
                    LogUtils.d(String.format("%s -> broadcastMessageObserver,sp_time:$cur, first login,return", this@MainActivity))
                    SPUtils.getInstance().put("${account}_b", System.currentTimeMillis())
                    return
                }

                val content = GsonUtils.fromJson(this.content, Map::class.java)
                // Only a non-empty JSON object is handled, and its "userSystem" string must
                // contain "3". A missing or non-string value stops processing.
                content?.isNotEmpty().takeIf { it ?: false }?.let {
                    val sub = content["userSystem"] as? String
                    if (sub?.contains("3") != true) return

                    if (!shouldNotify(this.time, this.fromAccount)) {
                        return
                    }
                    // Broadcasts within 1000 ms of the last refresh are ignored. The refresh time
                    // is stamped before the shield-list check, so a broadcast that triggers a list
                    // request still starts the window.
                    if (System.currentTimeMillis() - lastRefreshTime < 1000) {
                        LogUtils.d(String.format("%s -> broadcastMessageObserver,return 1", this@MainActivity))
                        return
                    }

                    lastRefreshTime = System.currentTimeMillis()

                    //判断屏蔽名单，未缓存时先请求名单
                    val shieldList = CacheMemoryStaticUtils.get<Any>("CATCH_SYSTEM_SHIELD_LIST") as List<*>?
                    if (shieldList == null) {
                        LogUtils.d(String.format("%s -> shieldlist is null", this@MainActivity))
                        // With no cached shield list, the broadcast is parked under "bd_message"
                        // while the list is requested, instead of being shown unfiltered.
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
}
