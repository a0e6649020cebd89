/*
 * Drives MainActivity through its background work against the BackendServer and IM SDK reached
 * through MainJobsSupport. The work covered is deep links, IM sign-in and banners, server pushes,
 * the startup dialogs, the float ball, screenshots, badges and the home screen's chores. Most
 * tests sign in and open home through main. Each then feeds input by posting EventBus events,
 * calling the activity's observers and listeners directly, or seeding CacheMemoryStaticUtils, and
 * waits with main.waitUntil or main.settle before asserting on views, caches or started intents.
 * Started activities are read from the Robolectric shadow's queue, and every read removes an
 * intent, so reads must follow the order in which screens are started.
 */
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
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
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
import com.valvavia.sly.android.common.AppPackageReceiver
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.common.ScreenshotObserver
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.NewGiftPackPopup
import com.valvavia.sly.android.dialog.PrivacyIndexPopup
import com.valvavia.sly.android.dialog.RecommendRoomPopup
import com.valvavia.sly.android.dialog.ScreenShotSharePopup
import com.valvavia.sly.android.dialog.SignInPopup
import com.valvavia.sly.android.dialog.YouthModelPopup
import com.valvavia.sly.android.dialog.game.YsGameFullScreenPopup
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.LogoutSuccessEvent
import com.valvavia.sly.android.event.nim.DoNimLoginEvent
import com.valvavia.sly.android.service.GlobalFloatBallService
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.FloatBallHelper
import com.valvavia.sly.android.view.FloatWindowManager
import com.valvavia.sly.android.view.NoticeOverlayView
import com.valvavia.sly.android.view.msgnotify.MsgFloatWindow
import com.valvavia.sly.android.work.workers.ShareConfigWork
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The home screen's background jobs, from its start against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainActivityJobsTest {

    /**
     * JUnit builds a new test instance for every test, so each test gets its own helper with its
     * own activity, backend and token.
     */
    private val main = MainJobsSupport()

    @After
    fun close() {
        // MsgFloatWindow is reached through static calls, so a banner still showing would outlive
        // this test; it is hidden before main.close.
        MsgFloatWindow.hide()
        main.close()
    }

    /**
     * Takes the next intent off the shadow's started-activity queue without waiting, and gives
     * null when nothing was started.
     */
    private fun started(): String? = shadowOf(main.activity).nextStartedActivity?.component?.className

    /**
     * Waits for any started activity and gives its class name, or null if none came while
     * main.waitUntil ran.
     */
    private fun waitStarted(): String? = waitStarted { true }?.component?.className

    /** The first activity started from now on that matches. */
    private fun waitStarted(matches: (Intent) -> Boolean): Intent? {
        var intent: Intent? = null
        main.waitUntil { shadowOf(main.activity).nextStartedActivity?.takeIf(matches)?.also { intent = it } != null }
        return intent
    }

    /**
     * Wraps already serialized bytes as the content of a Message of the given type; the ban and
     * notice pushes below are both built this way.
     */
    private fun push(type: MessageOuterClass.Message.Type, content: com.google.protobuf.ByteString) =
        MessageOuterClass.Message.newBuilder().setType(type).setContent(content).build()

    @Test
    fun deepLinksOpenWhatTheyName() {
        main.signIn()
        main.open()
        // The link is put under router_activity_uri and the new intent is marked from=router; post
        // 42 must lead to PostDetailActivity.
        CacheMemoryStaticUtils.put("router_activity_uri", Uri.parse("sly://router?Dyaction=post&PostID=42"))
        main.controller.newIntent(Intent(main.activity, MainActivity::class.java).putExtra("from", "router"))
        assertEquals(PostDetailActivity::class.java.name, waitStarted())

        // A society the user does not lead opens at its detail page (the user's society is asked first).
        CacheMemoryStaticUtils.put("router_activity_uri", Uri.parse("sly://router?Dyaction=society&SocietyId=77"))
        // processRouter is called directly this time, with no new intent, and reads the link just
        // put under the same key.
        main.activity.processRouter()
        assertEquals(SocietyDetailActivity::class.java.name, waitStarted())

        // The desktop shortcut's game link opens the game's page, which starts the game as a tap would: 44 queues.
        CacheMemoryStaticUtils.put("router_activity_uri", Uri.parse("sly://router?Dyaction=game&GameID=44&game_start=true"))
        main.activity.processRouter()
        // The game page is built from the exact intent home started, so its extras, game 44 with
        // game_start=true, reach it; waitStarted drops any other start before it.
        val page = Robolectric.buildActivity(GameDetailActivity::class.java, waitStarted { it.component?.className == GameDetailActivity::class.java.name }).setup().get()
        // The queue toast shows that the start request was answered; settle afterwards lets the
        // page finish and remove its loading view.
        main.waitUntil { ShadowToast.getTextOfLatestToast() == "排队中，前面还有2人" }
        assertEquals("排队中，前面还有2人", ShadowToast.getTextOfLatestToast())
        // once the start has answered, no loading view covers the page
        main.settle()
        assertEquals(0, page.activityBaseBinding.loadingContainer.childCount)
    }

    @Test
    fun signsInToImWithTheServersCredentialsAndAgainOnRequest() {
        main.signIn()
        main.open()
        main.waitUntil { NIMClient.getStatus() == StatusCode.LOGINED }
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus())
        // The account is expected to begin with sly, and the LoginInfo cached under
        // nim_login_account must name the same account.
        val account = AuthServiceImpl.get().account
        assertTrue(account.startsWith("sly"))
        assertEquals(account, CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account").account)

        // IM is logged out directly, and DoNimLoginEvent must then sign in again with the same
        // account, not a new one.
        AuthServiceImpl.get().logout()
        EventBus.getDefault().post(DoNimLoginEvent(MainActivity::class.java))
        main.waitUntil { NIMClient.getStatus() == StatusCode.LOGINED }
        assertEquals(account, AuthServiceImpl.get().account)
    }

    @Test
    fun newImMessagesShowATopBanner() {
        main.signIn()
        main.open()
        main.imReady()
        // A plain message carries no remote extension at all.
        MsgServiceImpl.get().saveMessageToLocal(main.incoming("300001", "今晚一起玩吗", mapOf()).apply { remoteExtension = null }, true)
        main.settle()
        assertTrue(MsgFloatWindow.isShowing())
        // The banner's root view holds the message text in tv_msg_content.
        val banner = MsgFloatWindow.currentItem()!!.rootView()
        assertEquals("今晚一起玩吗", banner.findViewById<android.widget.TextView>(R.id.tv_msg_content).text.toString())

        // Several messages of one chat at once are merged into one line.
        main.activity.imMessagesObserver.onEvent(listOf(
            main.incoming("300002", "a", mapOf()), main.incoming("300002", "b", mapOf())
        ))
        main.settle()
        assertEquals("收到2条新消息，点击查看", MsgFloatWindow.currentItem()!!.rootView().findViewById<android.widget.TextView>(R.id.tv_desc_multi).text.toString())
    }

    // A banner tapped over another screen opens its message through the home screen.
    @Test
    fun aBannerTappedOverAnotherScreenOpensItsMessage() {
        main.signIn()
        main.open()
        main.imReady()
        // Settings is opened on top, so the banner's click starts its intent from settings; that
        // intent is handed to home through newIntent.
        val settings = main.openSettings()
        MsgServiceImpl.get().saveMessageToLocal(main.incoming("300001", "新帖子", mapOf("Dyaction" to "post", "PostID" to "42")), true)
        main.settle()
        MsgFloatWindow.currentItem()!!.rootView().performClick()
        // Only home, receiving the forwarded intent, turns Dyaction post with PostID 42 into
        // PostDetailActivity.
        main.controller.newIntent(shadowOf(settings).nextStartedActivity)
        assertEquals(PostDetailActivity::class.java.name, waitStarted())
    }

    @Test
    fun systemBroadcastsAreShownUnlessTheirSenderIsShielded() {
        // Sender 10003 is shielded on the backend before sign-in and open, so it is in place when
        // home starts.
        main.backend.shieldSender("10003")
        main.signIn()
        main.open()
        main.imReady()
        // The banner is expected to show broadContent from this JSON.
        val content = """{"userSystem":"3","broadContent":"周末双倍经验"}"""
        main.activity.broadcastMessageObserver.onEvent(BroadcastMessage(1, "sys10001", System.currentTimeMillis(), content))
        main.waitUntil { MsgFloatWindow.isShowing() }
        assertEquals("周末双倍经验", MsgFloatWindow.currentItem()!!.rootView().findViewById<android.widget.TextView>(R.id.tv_msg_content).text.toString())
        MsgFloatWindow.hide()

        // More than a second passes before the second broadcast, which takes a new
        // System.currentTimeMillis() timestamp. Its sender sys10003 is expected to match the
        // shielded 10003, so no banner shows.
        Thread.sleep(1100)
        main.activity.broadcastMessageObserver.onEvent(BroadcastMessage(2, "sys10003", System.currentTimeMillis(), content))
        main.settle()
        assertFalse(MsgFloatWindow.isShowing())
    }

    // The message centre names a chat by the peer's name; opened there, the chat points up to its unread messages and goes to the first.
    @Test
    fun theMessageCentreNamesAChatThatCountsItsUnreadMessages() {
        main.signIn()
        main.open()
        main.imReady()
        // Saves 45 messages from sly2000, 消息0 to 消息44, in order; the session row is later expected
        // to show 用户2000 rather than the account.
        repeat(45) { MsgServiceImpl.get().saveMessageToLocal(main.incoming("sly2000", "消息$it", mapOf()), true) }
        main.settle()
        main.activity.findViewById<View>(R.id.message_img).performClick()
        // The centre and the chat are each built from the intent the screen before them started,
        // so the extras that name the session reach them.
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

        // Its tap goes up to the first unread message, the ones after it in order.
        tip.performClick()
        main.settle()
        // After the tap the adapter holds the first 21 messages, 消息0 to 消息20, oldest first, and
        // the first visible row is position 0. Rows without the 消息 prefix are filtered out before
        // comparing.
        assertEquals((0..20).map { "消息$it" }, chat.getMessageAdapter()!!.data.map { it.content }.filter { it!!.startsWith("消息") })
        val list = chat.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        assertEquals(0, (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition())

        // Scrolled down page by page, the list brings every later message in order, one that arrives meanwhile last.
        MsgServiceImpl.get().saveMessageToLocal(main.incoming("sly2000", "消息45", mapOf()), true)
        // Two scrolls to the last item, each followed by settle, load the remaining pages. 消息45,
        // saved meanwhile, must come after 消息44, 46 messages in all.
        repeat(2) {
            list.smoothScrollToPosition(chat.getMessageAdapter()!!.itemCount - 1)
            main.settle()
        }
        assertEquals((0..45).map { "消息$it" }, chat.getMessageAdapter()!!.data.map { it.content }.filter { it!!.startsWith("消息") })
    }

    @Test
    fun serverPushInsideAnImMessageShowsItsNotice() {
        main.signIn()
        main.open()
        main.imReady()
        // The notice is a protobuf Notification with code 139999, wrapped below in a NOTIFICATION
        // Message.
        val notice = NotificationOuterClass.Notification.newBuilder().setCode(139999).setContent("服务器将于今晚维护").build()
        // NO_WRAP keeps the Base64 attachment on one line with no line breaks.
        val attach = Base64.encodeToString(push(MessageOuterClass.Message.Type.NOTIFICATION, notice.toByteString()).toByteArray(), Base64.NO_WRAP)
        // The IM message from 10000 carries remindMode 3, the user's accessToken and clientType
        // android as its remote extension.
        val extension = mapOf<String, Any>("remindMode" to 3, "accessToken" to main.token, "clientType" to "android")
        MsgServiceImpl.get().saveMessageToLocal(main.incoming("10000", null, extension, attach), true)
        main.settle()
        // The notice text is searched among every text under the decor view, so it may appear in
        // any popup or overlay.
        assertTrue(main.texts(main.activity.window.decorView).contains("服务器将于今晚维护"))
    }

    @Test
    fun aBanFromTheServerShowsWhyAndSignsOut() {
        main.signIn()
        main.open()
        // The dollar sign is escaped so that Kotlin keeps the literal ${reason} placeholder. The
        // ban's values map fills it with 使用外挂, giving the shown 因使用外挂被封禁.
        val ban = Authorization.AuthorizationBanData.newBuilder().setTemplate("因\${reason}被封禁").putValues("reason", "使用外挂").setStatus(0).build()
        // The ban data is packed into a protobuf Any inside an AuthorizationNotification with
        // STATUS_BAN.
        val auth = Authorization.AuthorizationNotification.newBuilder()
            .setStatus(Authorization.AuthorizationNotification.Status.STATUS_BAN).setData(ProtoAny.pack(ban)).build()
        // The push is handed to onWebSocketMessage directly, as if it had come from the socket.
        main.activity.onWebSocketMessage(push(MessageOuterClass.Message.Type.AUTHORIZATION_NOTIFICATION, auth.toByteString()))
        main.settle()
        assertTrue(main.texts(main.activity.window.decorView).contains("因使用外挂被封禁"))
        // A ban also signs the user out: the stored token is emptied and the cached IM login
        // removed.
        assertEquals("", SharedPreferenceUtil.token)
        assertNull(CacheMemoryStaticUtils.get<Any>("nim_login_account"))
    }

    @Test
    fun aLoginLoadsTheUserAndSignsInToIm() {
        // Open comes before sign-in here, so only the LoginSuccessEvent can load the user and
        // start the IM login.
        main.open()
        main.signIn()
        EventBus.getDefault().post(LoginSuccessEvent(MainActivity::class.java))
        main.waitUntil { NIMClient.getStatus() == StatusCode.LOGINED && AppUtil.currentUser != null }
        // One account: the profile is the login's (its phone), and the IM account names its uid, so
        // what the user sends counts as the user's own.
        val user = AppUtil.currentUser!!
        assertEquals(MainJobsSupport.PHONE, user.cellphone)
        assertEquals(user.uid.toString(), AppUtil.getUidByAccount(AuthServiceImpl.get().account))
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus())

        // The cache is checked right after the post with no settle, so handling the logout event
        // must clear nim_login_account before the post returns.
        EventBus.getDefault().post(LogoutSuccessEvent(MainActivity::class.java))
        assertNull(CacheMemoryStaticUtils.get<Any>("nim_login_account"))
    }

    @Test
    fun theStartupDialogChainRunsFromPrivacyToTheNotices() {
        // A new privacy version in the server's config is offered first.
        main.backend.setConfig("XW_privacy_version", "3")
        main.open()
        // Agreeing in the privacy popup must store AGREE_PRIVACY_KEY as true.
        main.find(main.activity.window.decorView, PrivacyIndexPopup::class.java)!!.findViewById<View>(R.id.rlAgree).performClick()
        assertTrue(SharedPreferenceUtil.spUtil.getBoolean(SharedPreferenceUtil.AGREE_PRIVACY_KEY, false))

        // No new version, signed out: youth mode is offered; closing it moves on to the summer shop's
        // running recharge activity.
        main.backend.setConfig("XW_privacy_version", "0")
        // DialogSteps is registered on EventBus to record the order of the chain's steps. With
        // youth mode closed, steps 1 to 4 must run, ending at the full-screen game popup.
        val steps = MainJobsSupport.DialogSteps().also { EventBus.getDefault().register(it) }
        main.open()
        main.find(main.activity.window.decorView, YouthModelPopup::class.java)!!.findViewById<View>(R.id.btn_ok).performClick()
        main.waitUntil { main.find(main.activity.window.decorView, YsGameFullScreenPopup::class.java) != null }
        assertEquals(listOf(1, 2, 3, 4), steps.seen)
        assertNotNull(main.find(main.activity.window.decorView, YsGameFullScreenPopup::class.java))

        // Signed in (youth mode was offered today): the daily answer leads on to the member expiry and
        // the new account's coupons about to expire, whose notice ends the chain.
        steps.seen.clear()
        main.signIn()
        main.open()
        val title = main.activity.getString(R.string.sly_coupon_expire_title)
        main.waitUntil { main.texts(main.activity.window.decorView).contains(title) }
        // It is unregistered before the assertion so later popups add nothing; signed in, the
        // chain records only steps 1 to 3.
        EventBus.getDefault().unregister(steps)
        assertEquals(listOf(1, 2, 3), steps.seen)
        // The home popup of a signed-in user is up as well, with its image from the server.
        val pack = main.find(main.activity.window.decorView, NewGiftPackPopup::class.java)!!.findViewById<android.widget.ImageView>(R.id.gift_pack_img)
        main.waitUntil { pack.drawable != null }
        assertNotNull(pack.drawable)
        // Confirming the coupon notice opens a WebViewActivity whose extras contain the coupon
        // page path.
        main.find(main.activity.window.decorView, CommonPopupV2::class.java)!!.findViewById<View>(R.id.btn_ok).performClick()
        assertTrue(waitStarted { it.component?.className == WebViewActivity::class.java.name }!!.extras.toString().contains("/user/card/coupon"))

        // A card given since that notice: the next start's notice names it.
        main.backend.giveCard(main.token, "畅玩卡7天")
        main.open()
        val newGoods = main.activity.getString(R.string.sly_new_goods_title)
        main.waitUntil { main.texts(main.activity.window.decorView).contains(newGoods) }
        assertTrue(main.texts(main.activity.window.decorView).contains("畅玩卡7天"))
    }

    @Test
    fun theSignInPopupLeadsToTheWelfareCenter() {
        main.signIn()
        main.open()
        // The account has not signed in today: the week's rewards come up at start.
        main.waitUntil { main.find(main.activity.window.decorView, SignInPopup::class.java) != null }
        val popup = main.find(main.activity.window.decorView, SignInPopup::class.java)!!
        // The week's popup has seven items in sign_items_ll.
        assertEquals(7, popup.findViewById<ViewGroup>(R.id.sign_items_ll).childCount)
        popup.findViewById<View>(R.id.sign_img).performClick()
        val intent = waitStarted { it.component?.className == WebViewActivity::class.java.name }!!
        assertTrue(intent.extras.toString().contains("/welfareCenter"))
    }

    @Test
    fun aSignedInUserGetsTheFloatingAd() {
        main.signIn()
        main.open()
        main.waitUntil { main.find(main.activity.window.decorView, NoticeOverlayView::class.java) != null }
        val ad = main.find(main.activity.window.decorView, NoticeOverlayView::class.java)!!
        ad.findViewById<View>(R.id.ad_img).performClick()
        // started does not wait, so the ad's click must start the web page at once.
        assertEquals(WebViewActivity::class.java.name, started())
    }

    // Float ball: the user's room, the network-loss notice
    @Test
    fun theUsersOwnRoomGoesToTheFloatBall() {
        // signIn's result is handed to openRoom to open the user's room on the backend. The room
        // id it gives must reach FloatWindowManager as ddRid and start GlobalFloatBallService.
        val room = main.backend.openRoom(main.signIn())
        main.open()
        val rooms = FloatWindowManager.getInstance(main.activity)
        main.waitUntil { rooms.getRoomInfo()?.ddRid == room }
        assertEquals(room, rooms.getRoomInfo()?.ddRid)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).allStartedServices.any {
            it.component?.className == GlobalFloatBallService::class.java.name })

        // Once the user leaves the room (its ball closed), the next load of the home data clears it.
        GameFloatBallManager.getInstance().closeRoom()
        // settle lets the room's closing finish before loadHomeData runs again.
        main.settle()
        main.activity.loadHomeData()
        main.waitUntil { rooms.getRoomInfo() == null }
        assertNull(rooms.getRoomInfo())

        // Losing the network is told on the float ball while its service runs.
        val app = RuntimeEnvironment.getApplication()
        // ActivityManager is made to list GlobalFloatBallService as running.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(ActivityManager.RunningServiceInfo()
            .apply { service = ComponentName(app, GlobalFloatBallService::class.java) }))
        // The ball is added by hand so that its hint view exists when the disconnect arrives.
        val ball = FloatBallHelper.getInstance(app).apply { add() }
        main.activity.networkStateListener.onDisconnected()
        main.settle()
        // hintText is private in FloatBallHelper and is read by reflection. The ball is removed
        // before the assertion, so it is removed even when the assertion fails.
        val hint = FloatBallHelper::class.java.getDeclaredField("hintText").apply { isAccessible = true }.get(ball) as android.widget.TextView
        ball.remove()
        assertEquals(app.getString(R.string.float_network_disconnect), hint.text.toString())
    }

    // Scene pushes: a signed-in user who starts the app is recommended the rooms its scene push names.
    @Test
    fun theStartScenePushRecommendsRooms() {
        main.signIn()
        main.open()
        main.waitUntil { main.find(main.activity.window.decorView, RecommendRoomPopup::class.java) != null }
        val rooms = main.find(main.activity.window.decorView, RecommendRoomPopup::class.java)!!.findViewById<RecyclerView>(R.id.recycler_view)
        main.waitUntil { (rooms.adapter?.itemCount ?: 0) > 0 }
        // Two rooms are expected from the start scene push.
        assertEquals(2, rooms.adapter!!.itemCount)
    }

    @Test
    fun aScreenshotIsOfferedForSharing() {
        // Read and write storage permissions are granted before the home screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        main.open()
        // A 16-byte file named shot.png is written into Pictures/Screenshots.
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots").apply { mkdirs() }
        File(dir, "shot.png").writeBytes(ByteArray(16))
        // screenshotObserver is private on MainActivity and reached by reflection. Its events are
        // fed directly: CREATE, then CLOSE_WRITE, for the same name.
        val observer = MainActivity::class.java.getDeclaredField("screenshotObserver")
            .apply { isAccessible = true }.get(main.activity) as ScreenshotObserver
        observer.onEvent(FileObserver.CREATE, "shot.png")
        observer.onEvent(FileObserver.CLOSE_WRITE, "shot.png")
        main.waitUntil { main.find(main.activity.window.decorView, ScreenShotSharePopup::class.java) != null }
        assertNotNull(main.find(main.activity.window.decorView, ScreenShotSharePopup::class.java))
    }

    @Test
    fun unreadNoticesLightTheDotAndTheMeTabGetsABadge() {
        // The backend gives the signed-in user an unread fansNum count.
        main.backend.addUnread(main.signIn(), "fansNum")
        main.open()
        val nav = main.activity.findViewById<BottomNavigationView>(R.id.nav_view)
        // The user has no verified real name: the "me" tab gets a badge once the profile is in.
        main.waitUntil { nav.getBadge(2)?.isVisible == true }
        assertTrue(nav.getBadge(2)!!.isVisible)

        // Asking again for unread counts must light red_dot for the fansNum count.
        main.activity.requestUnReadMessages()
        val dot = main.activity.findViewById<View>(R.id.red_dot)
        main.waitUntil { dot.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, dot.visibility)

        // Selecting the me tab, index 2, must clear its badge.
        nav.selectedItemId = 2
        main.settle()
        assertFalse(nav.getBadge(2)!!.isVisible)
    }

    @Test
    fun aTappedImNotificationOpensWhatItPointsAt() {
        main.signIn()
        main.open()
        val message = main.incoming("300001", "新帖子", mapOf("Dyaction" to "post", "PostID" to "42"))
        // The message list travels as an ArrayList under the NIM notify-content key. The message's
        // Dyaction post with PostID 42 must open PostDetailActivity.
        main.controller.newIntent(Intent(main.activity, MainActivity::class.java)
            .putExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT", arrayListOf(message)))
        assertEquals(PostDetailActivity::class.java.name, waitStarted())
    }

    @Test
    fun aNewRegistrationIsTracked() {
        // The channel and a login_result with is_new_user true are set before sign-in and open.
        // Startup must then copy the flag into login_status_is_new_user and log REGISTER under tag
        // BaiduAction.
        SharedPreferenceUtil.channel = "baidu_feed"
        CacheMemoryStaticUtils.put("login_result", JsonObject().apply { addProperty("is_new_user", true) })
        main.signIn()
        main.open()
        assertEquals(true, CacheMemoryStaticUtils.get<Any>("login_status_is_new_user"))
        assertTrue(ShadowLog.getLogsForTag("BaiduAction").any { it.msg.endsWith("REGISTER") })
    }

    @Test
    fun homeChoresRunAndAreUndoneOnDestroy() {
        main.backend.setConfig("share_title", "一起来随乐游")
        main.open()
        // The share config worker keeps the server's share texts.
        val shareConfig = { CacheDiskUtils.getInstance().getString(ShareConfigWork.SHARE_CONFIG_KEY) }
        main.waitUntil { shareConfig() != null }
        assertEquals("一起来随乐游", JsonParser.parseString(shareConfig()).asJsonObject["share_title"].asString)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // AppPackageReceiver must be registered while home lives and gone after the controller
        // destroys it.
        assertTrue(app.registeredReceivers.any { it.broadcastReceiver is AppPackageReceiver })
        // applyGrayscale with "1" must put the decor view on a hardware layer.
        main.activity.applyGrayscale("1")
        assertEquals(View.LAYER_TYPE_HARDWARE, main.activity.window.decorView.layerType)

        main.controller.pause().stop().destroy()
        assertFalse(app.registeredReceivers.any { it.broadcastReceiver is AppPackageReceiver })
    }
}
