package com.valvavia.sly.android.activity

import android.Manifest
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.FileObserver
import android.util.Base64
import android.view.View
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.protobuf.Any as ProtoAny
import com.netease.nimlib.local.AuthServiceImpl
import com.netease.nimlib.local.MsgServiceImpl
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.model.BroadcastMessage
import com.valvavia.cloud.suileyoo.echo.protos.Authorization
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass
import com.valvavia.cloud.suileyoo.echo.protos.NotificationOuterClass
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.community.PostDetailActivity
import com.valvavia.sly.android.activity.society.SocietyDetailActivity
import com.valvavia.sly.android.bean.GameSignBean
import com.valvavia.sly.android.bean.MyRoomBean
import com.valvavia.sly.android.bean.SignInfoBean
import com.valvavia.sly.android.common.AppPackageReceiver
import com.valvavia.sly.android.common.ScreenshotObserver
import com.valvavia.sly.android.dialog.PrivacyIndexPopup
import com.valvavia.sly.android.dialog.ScreenShotSharePopup
import com.valvavia.sly.android.dialog.SignInPopup
import com.valvavia.sly.android.dialog.YouthModelPopup
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.LogoutSuccessEvent
import com.valvavia.sly.android.event.nim.DoNimLoginEvent
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.service.GlobalFloatBallService
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.FloatBallHelper
import com.valvavia.sly.android.view.FloatWindowManager
import com.valvavia.sly.android.view.NoticeOverlayView
import com.valvavia.sly.android.view.msgnotify.MsgFloatWindow
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.io.File

/** The home screen's background jobs (S1.3, S1.5–S1.20), from its start against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityJobsTest {

    private val main = MainJobsSupport()

    @After
    fun close() {
        MsgFloatWindow.hide()
        main.close()
    }

    private fun started(): String? = shadowOf(main.activity).nextStartedActivity?.component?.className

    private fun waitStarted(): String? {
        var name: String? = null
        main.waitUntil { started()?.also { name = it } != null }
        return name
    }

    private fun push(type: MessageOuterClass.Message.Type, content: com.google.protobuf.ByteString) =
        MessageOuterClass.Message.newBuilder().setType(type).setContent(content).build()

    // S1.3
    @Test
    fun deepLinksOpenWhatTheyName() {
        main.signIn()
        main.open()
        CacheMemoryStaticUtils.put("router_activity_uri", Uri.parse("sly://router?Dyaction=post&PostID=42"))
        main.controller.newIntent(Intent(main.activity, MainActivity::class.java).putExtra("from", "router"))
        assertEquals(PostDetailActivity::class.java.name, waitStarted())

        // A society the user does not lead opens at its detail page (the user's society is asked first).
        CacheMemoryStaticUtils.put("router_activity_uri", Uri.parse("sly://router?Dyaction=society&SocietyId=77"))
        main.activity.processRouter()
        assertEquals(SocietyDetailActivity::class.java.name, waitStarted())
    }

    // S1.5
    @Test
    fun signsInToImWithTheServersCredentialsAndAgainOnRequest() {
        main.signIn()
        main.open()
        main.waitUntil { NIMClient.getStatus() == StatusCode.LOGINED }
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus())
        val account = AuthServiceImpl.get().account
        assertTrue(account.startsWith("sly"))
        assertEquals(account, CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account").account)

        AuthServiceImpl.get().logout()
        EventBus.getDefault().post(DoNimLoginEvent(MainActivity::class.java))
        main.waitUntil { NIMClient.getStatus() == StatusCode.LOGINED }
        assertEquals(account, AuthServiceImpl.get().account)
    }

    // S1.6
    @Test
    fun newImMessagesShowATopBanner() {
        main.signIn()
        main.open()
        main.imReady()
        MsgServiceImpl.get().saveMessageToLocal(main.incoming("300001", "今晚一起玩吗", mapOf()), true)
        main.settle()
        assertTrue(MsgFloatWindow.isShowing())
        val banner = MsgFloatWindow.currentItem()!!.rootView()
        assertEquals("今晚一起玩吗", banner.findViewById<android.widget.TextView>(R.id.tv_msg_content).text.toString())

        // Several messages of one chat at once are merged into one line.
        main.activity.imMessagesObserver.onEvent(listOf(
            main.incoming("300002", "a", mapOf()), main.incoming("300002", "b", mapOf())
        ))
        main.settle()
        assertEquals("收到2条新消息，点击查看", MsgFloatWindow.currentItem()!!.rootView().findViewById<android.widget.TextView>(R.id.tv_desc_multi).text.toString())
    }

    // S1.7
    @Test
    fun systemBroadcastsAreShownUnlessTheirSenderIsShielded() {
        main.backend.shieldSender("10003")
        main.signIn()
        main.open()
        main.imReady()
        val content = """{"userSystem":"3","broadContent":"周末双倍经验"}"""
        main.activity.broadcastMessageObserver.onEvent(BroadcastMessage(1, "sys10001", System.currentTimeMillis(), content))
        main.waitUntil { MsgFloatWindow.isShowing() }
        assertEquals("周末双倍经验", MsgFloatWindow.currentItem()!!.rootView().findViewById<android.widget.TextView>(R.id.tv_msg_content).text.toString())
        MsgFloatWindow.hide()

        Thread.sleep(1100)
        main.activity.broadcastMessageObserver.onEvent(BroadcastMessage(2, "sys10003", System.currentTimeMillis(), content))
        main.settle()
        assertFalse(MsgFloatWindow.isShowing())
    }

    // S2.24: the message centre names a chat by the peer's name; opened there, the chat points up to its unread messages.
    @Test
    fun theMessageCentreNamesAChatThatCountsItsUnreadMessages() {
        main.signIn()
        main.open()
        main.imReady()
        repeat(45) { MsgServiceImpl.get().saveMessageToLocal(main.incoming("sly2000", "消息$it", mapOf()), true) }
        main.settle()
        main.activity.findViewById<View>(R.id.message_img).performClick()
        val centre = org.robolectric.Robolectric.buildActivity(MessageActivity::class.java, shadowOf(main.activity).nextStartedActivity).setup().get()
        val contacts = centre.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rv_recent_contacts)
        fun name() = contacts.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<android.widget.TextView>(R.id.tv_session_name)?.text?.toString()
        main.waitUntil { name() == "用户2000" }
        assertEquals("用户2000", name())

        contacts.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val chat = org.robolectric.Robolectric.buildActivity(P2PMessageActivity::class.java, shadowOf(centre).nextStartedActivity).setup().get()
        val tip = chat.findViewById<android.widget.TextView>(R.id.tv_top_unread_msg_tip)
        main.waitUntil { tip.visibility == View.VISIBLE }
        assertEquals("45条未读消息", tip.text.toString())
    }

    // S1.8
    @Test
    fun serverPushInsideAnImMessageShowsItsNotice() {
        main.signIn()
        main.open()
        main.imReady()
        val notice = NotificationOuterClass.Notification.newBuilder().setCode(139999).setContent("服务器将于今晚维护").build()
        val attach = Base64.encodeToString(push(MessageOuterClass.Message.Type.NOTIFICATION, notice.toByteString()).toByteArray(), Base64.NO_WRAP)
        val extension = mapOf<String, Any>("remindMode" to 3, "accessToken" to MainJobsSupport.TOKEN, "clientType" to "android")
        MsgServiceImpl.get().saveMessageToLocal(main.incoming("10000", null, extension, attach), true)
        main.settle()
        assertTrue(main.texts(main.activity.window.decorView).contains("服务器将于今晚维护"))
    }

    // S1.9
    @Test
    fun aBanFromTheServerShowsWhyAndSignsOut() {
        main.signIn()
        main.open()
        val ban = Authorization.AuthorizationBanData.newBuilder().setTemplate("因\${reason}被封禁").putValues("reason", "使用外挂").setStatus(0).build()
        val auth = Authorization.AuthorizationNotification.newBuilder()
            .setStatus(Authorization.AuthorizationNotification.Status.STATUS_BAN).setData(ProtoAny.pack(ban)).build()
        main.activity.onWebSocketMessage(push(MessageOuterClass.Message.Type.AUTHORIZATION_NOTIFICATION, auth.toByteString()))
        main.settle()
        assertTrue(main.texts(main.activity.window.decorView).contains("因使用外挂被封禁"))
        assertEquals("", SharedPreferenceUtil.token)
        assertNull(CacheMemoryStaticUtils.get<Any>("nim_login_account"))
    }

    // S1.10, S1.17
    @Test
    fun aLoginLoadsTheUserAndSignsInToIm() {
        main.open()
        main.signIn()
        EventBus.getDefault().post(LoginSuccessEvent(MainActivity::class.java))
        main.waitUntil { NIMClient.getStatus() == StatusCode.LOGINED && AppUtil.currentUser?.uid != 7L }
        // The profile the server keeps replaced the one of the login.
        assertTrue(AppUtil.currentUser!!.display_name!!.startsWith("玩家"))
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus())

        EventBus.getDefault().post(LogoutSuccessEvent(MainActivity::class.java))
        assertNull(CacheMemoryStaticUtils.get<Any>("nim_login_account"))
    }

    // S1.11
    @Test
    fun theStartupDialogChainRunsFromPrivacyToTheNotices() {
        val steps = MainJobsSupport.DialogSteps().also { EventBus.getDefault().register(it) }
        main.open()
        // Signed out, no new privacy version in the config: youth mode is offered; closing it moves on.
        main.find(main.activity.window.decorView, YouthModelPopup::class.java)!!.findViewById<View>(R.id.btn_ok).performClick()
        main.waitUntil { 4 in steps.seen }
        assertEquals(listOf(1, 2, 3, 4), steps.seen)

        // Signed in: the daily sign-in answer leads on to the member-expiry and coupon notices.
        steps.seen.clear()
        main.signIn()
        main.activity.updatePrivacyVersion(null)
        main.waitUntil { 4 in steps.seen }
        EventBus.getDefault().unregister(steps)
        assertEquals(listOf(1, 2, 3, 4), steps.seen)

        main.activity.updatePrivacyVersion("3")
        val privacy = main.find(main.activity.window.decorView, PrivacyIndexPopup::class.java)!!
        privacy.findViewById<View>(R.id.rlAgree).performClick()
        assertTrue(SharedPreferenceUtil.spUtil.getBoolean(SharedPreferenceUtil.AGREE_PRIVACY_KEY, false))
    }

    // S1.12
    @Test
    fun theSignInPopupLeadsToTheWelfareCenter() {
        main.signIn()
        main.open()
        main.activity.showSignInPopup(ResponseItem(SignInfoBean(false, listOf(GameSignBean(title = "第1天"))), 0, null, 0L))
        main.settle()
        val popup = main.find(main.activity.window.decorView, SignInPopup::class.java)!!
        popup.findViewById<View>(R.id.sign_img).performClick()
        val intent = shadowOf(main.activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, intent.component?.className)
        assertTrue(intent.extras.toString().contains("/welfareCenter"))
    }

    // S1.13
    @Test
    fun aSignedInUserGetsTheFloatingAd() {
        main.signIn()
        main.open()
        main.waitUntil { main.find(main.activity.window.decorView, NoticeOverlayView::class.java) != null }
        val ad = main.find(main.activity.window.decorView, NoticeOverlayView::class.java)!!
        ad.findViewById<View>(R.id.ad_img).performClick()
        assertEquals(WebViewActivity::class.java.name, started())
    }

    // S1.14 (float ball: the user's room, the network-loss notice)
    @Test
    fun theUsersOwnRoomGoesToTheFloatBall() {
        main.open()
        main.activity.updateMyRoom(ResponseItem(MyRoomBean("5001", "2", "/a.png"), 0, null, 0L))
        main.settle()
        assertEquals(GlobalFloatBallService::class.java.name, shadowOf(main.activity).nextStartedService?.component?.className)
        assertEquals("5001", FloatWindowManager.getInstance(main.activity).getRoomInfo()?.ddRid)

        main.activity.updateMyRoom(ResponseItem(MyRoomBean(), 0, null, 0L))
        main.settle()
        assertNull(FloatWindowManager.getInstance(main.activity).getRoomInfo())

        // Losing the network is told on the float ball while its service runs.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo()
            .apply { service = ComponentName(app, GlobalFloatBallService::class.java) }))
        val ball = FloatBallHelper.getInstance(app).apply { add() }
        main.activity.networkStateListener.onDisconnected()
        main.settle()
        val hint = FloatBallHelper::class.java.getDeclaredField("hintText").apply { isAccessible = true }.get(ball) as android.widget.TextView
        ball.remove()
        assertEquals(app.getString(R.string.float_network_disconnect), hint.text.toString())
    }

    // S1.15
    @Test
    fun aScreenshotIsOfferedForSharing() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.open()
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots").apply { mkdirs() }
        File(dir, "shot.png").writeBytes(ByteArray(16))
        val observer = MainActivity::class.java.getDeclaredField("screenshotObserver")
            .apply { isAccessible = true }.get(main.activity) as ScreenshotObserver
        observer.onEvent(FileObserver.CREATE, "shot.png")
        observer.onEvent(FileObserver.CLOSE_WRITE, "shot.png")
        main.waitUntil { main.find(main.activity.window.decorView, ScreenShotSharePopup::class.java) != null }
        assertNotNull(main.find(main.activity.window.decorView, ScreenShotSharePopup::class.java))
    }

    // S1.16
    @Test
    fun unreadNoticesLightTheDotAndTheMeTabGetsABadge() {
        main.backend.addUnread(MainJobsSupport.TOKEN, "fansNum")
        main.signIn()
        main.open()
        val nav = main.activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // The user has no verified real name: the "me" tab gets a badge once the profile is in.
        main.waitUntil { nav.getBadge(2)?.isVisible == true }
        assertTrue(nav.getBadge(2)!!.isVisible)

        main.activity.requestUnReadMessages()
        val dot = main.activity.findViewById<View>(R.id.red_dot)
        main.waitUntil { dot.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, dot.visibility)

        nav.selectedItemId = 2
        main.settle()
        assertFalse(nav.getBadge(2)!!.isVisible)
    }

    // S1.18
    @Test
    fun aTappedImNotificationOpensWhatItPointsAt() {
        main.signIn()
        main.open()
        val message = main.incoming("300001", "新帖子", mapOf("Dyaction" to "post", "PostID" to "42"))
        main.controller.newIntent(Intent(main.activity, MainActivity::class.java)
            .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", arrayListOf(message)))
        assertEquals(PostDetailActivity::class.java.name, waitStarted())
    }

    // S1.19
    @Test
    fun aNewRegistrationIsTracked() {
        SharedPreferenceUtil.channel = "baidu_feed"
        CacheMemoryStaticUtils.put("login_result", JsonObject().apply { addProperty("is_new_user", true) })
        main.signIn()
        main.open()
        assertEquals(true, CacheMemoryStaticUtils.get<Any>("login_status_is_new_user"))
        assertTrue(ShadowLog.getLogsForTag("BaiduAction").any { it.msg.endsWith("REGISTER") })
    }

    // S1.20
    @Test
    fun homeChoresRunAndAreUndoneOnDestroy() {
        main.open()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        assertTrue(app.registeredReceivers.any { it.broadcastReceiver is AppPackageReceiver })
        main.activity.applyGrayscale("1")
        assertEquals(View.LAYER_TYPE_HARDWARE, main.activity.window.decorView.layerType)

        main.controller.pause().stop().destroy()
        assertFalse(app.registeredReceivers.any { it.broadcastReceiver is AppPackageReceiver })
    }
}
