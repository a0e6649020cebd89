package com.valvavia.sly.android.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lxj.xpopup.Popups.PopupBuilder
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.cloud.suileyoo.echo.protos.Authorization
import com.valvavia.cloud.suileyoo.echo.protos.NotificationOuterClass
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.game.BaseGameActivity
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import com.valvavia.sly.android.activity.room.RaceRoomActivity
import com.valvavia.sly.android.activity.room.RoomDetailActivityV2
import com.valvavia.sly.android.activity.search.SearchActivity
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.MinorPopup
import com.valvavia.sly.android.event.ExitGameEvent
import com.valvavia.sly.android.event.QuitRoomByAppEvent
import com.valvavia.sly.android.event.ShowTimeUpPopupEvent
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

public class MainActivity : BaseActivity() {

  @JvmField
  public val handler: Handler = Handler(Looper.getMainLooper())

  public fun handleAuthorizationNotification(notification: Authorization.AuthorizationNotification) {
    when (notification.status) {
      // 认证成功
      Authorization.AuthorizationNotification.Status.STATUS_AUTHORIZATION -> {
        LogUtils.d("$TAG -> Authorization -> 认证成功")
        // The user-info request and the float-ball hiding each run one second later on the main
        // looper. This call does not wait for them.
        Handler(Looper.getMainLooper()).postDelayed({
          postUserInfoRequest()
        }, 1000L)
        GameFloatBallManager.getInstance().refresh()
        // The float ball is hidden only when the launching intent carries show_sort_popup set to
        // true.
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
        val activity = ActivityUtils.getTopActivity()
        // Start-game activities are matched before the general BaseActivity case. A login screen
        // still gets the kicked popup but is not asked to exit a game. Other activities get
        // nothing.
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
        // The tip is shown before logout, while the current screen is still up.
        showToast("注销成功", R.mipmap.icon_tips_success)
        logout()
      }
      //账号封禁
      Authorization.AuthorizationNotification.Status.STATUS_BAN -> {
        LogUtils.d("$TAG -> Authorization -> 账号封禁")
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
    LogUtils.d("$TAG -> parseNotification,notification.code:" + notification.code)
    // Codes without a branch fall through to the generic notice popup.
    when (notification.code) {
      130441,
      130124 -> {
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
        val data = GsonUtils.fromJson(notification.data, Map::class.java)
        // If the data cannot be read into a map, handling stops before any event is sent or popup
        // is shown.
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
          // Game activities are checked before room activities. Each reminder path returns, so the
          // generic game popup below only shows when neither reminder applies.
          if (activity is BaseGameActivity) {
            // A null game help ends handling here, with no duration reminder and no fallback
            // popup.
            val help = activity.getGameHelp() ?: return
            help.showDurationReminder(
              (data["duration"] as Double).toInt(),
              (data["gameId"] as Double).toLong()
            )
            return
          }
          if (activity is BaseRoomActivity) {
            val videoFrame = activity.getGameView()
            // Elvis binds tighter than &&, so a missing cloud view counts as not running rather
            // than throwing.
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
      130133, 130132 -> {
        //游戏中弹出其他弹窗，则推消息提醒
        val activity = ActivityUtils.getTopActivity()
        if (activity is BaseActivity) {
          val videoFrame = activity.getGameView()
          // When a cloud game is running, the text is shown as an in-game message instead of a
          // popup.
          if (videoFrame != null && videoFrame.cloudGameView?.isPlaying() == true) {
            activity.showGameMessage(notification.content)
            return
          }
        }
        // This popup goes on whatever activity is on top, even one that is not a BaseActivity.
        MinorPopup(
          ActivityUtils.getTopActivity(),
          1,
          notification.content,
          "",
        ).showPopup()
      }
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
          // The game is exited before the popup. msg and remark must both be strings, or the casts
          // throw.
          activity.exitGame()
        }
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
        // The duration arrives as Double and is passed on as whole units.
        EventBus.getDefault().post(ShowTimeUpPopupEvent((data["duration"] as Double).toLong()))
      }
      140028 -> {
        val activity = ActivityUtils.getTopActivity()
        (activity as? BaseRoomActivity)?.let { baseRoomActivity ->
          val videoFrame = baseRoomActivity.getGameView()
          val isRunning = videoFrame != null && videoFrame.cloudGameView?.isPlaying() ?: false
          if (isRunning) {
            // The content is read as a JSON object holding a nickname field, and only while a game
            // is running.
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
          // The content must be a plain integer string. Otherwise toLong throws, and nothing here
          // catches it.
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
        // For 130447 a room activity on top is finished first. The notice popup then uses a fresh
        // top-activity lookup.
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
        PopupBuilder(activity2).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(popup).show()
      }
    }
  }

  /**
   * 显示账号封禁信息
   */
  public fun showAccountBanPopup(data: Authorization.AuthorizationBanData) {
    LogUtils.d("$TAG -> Authorization -> ${data.template}")
    // A key missing from valuesMap is rendered as the text "null" inside the colored span.
    val reason = "<font color='#F56F28'>${data.valuesMap["reason"]}</font>"
    val punish = "<font color='#F56F28'>${data.valuesMap["punish"]}</font>"
    val endTime = "<font color='#F56F28'>${data.valuesMap["endTime"]}</font>"
    LogUtils.d("$TAG -> Authorization -> $reason, $punish, $endTime")
    val activity = ActivityUtils.getTopActivity()
    // The template holds literal ${reason}, ${punish} and ${endTime} placeholders. Each one is
    // swapped for its HTML span, so isHtml must stay true.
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
    // Only status 0 logs out. Any other status leaves the session in place after the popup.
    if (data.status == 0)
      logout()
  }

  /**************************
   * 直接跳转底部导航tab的操作 *
   **************************/
  public fun navigateToTab2() {
    val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
    // getItem throws if the bottom menu has fewer entries than the index.
    val menuItem = menu.getItem(2)
    selectMenuItem(menuItem)
    menuItem.isChecked = true
    switchTab(2)
  }

  public fun navigateToTab3() {
    val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
    val menuItem = menu.getItem(3)
    selectMenuItem(menuItem)
    menuItem.isChecked = true
    switchTab(3)
  }
  public fun navigateToTab1() {
    val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
    val menuItem = menu.getItem(1)
    selectMenuItem(menuItem)
    menuItem.isChecked = true
    // The menu position and the tab index are separate numbers. Here menu item 1 is highlighted
    // while tab 5 is shown.
    switchTab(5)
  }

  public fun navigateToTab4() {
    val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
    // This highlights the same menu item as navigateToTab2 but switches to tab 4.
    val menuItem = menu.getItem(2)
    selectMenuItem(menuItem)
    menuItem.isChecked = true
    switchTab(4)
  }
  public fun navigateToTab0(bundle: Bundle?) {
    val menu = findViewById<BottomNavigationView>(R.id.nav_view).menu
    val menuItem = menu.getItem(0)
    selectMenuItem(menuItem)
    menuItem.isChecked = true
    switchTab(0,bundle)
  }

  public fun handleLoginResult() {
    // The stored login result is removed once read, so registration is tracked only once per
    // result.
    if (CacheMemoryStaticUtils.get<Any>("login_result") != null) {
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
    LogUtils.d("MainActivity --> parseNotifyIntent() enter")
    // Every failure while reading the intent is only logged. The app keeps running without the
    // notification.
    try {
      var msg: IMMessage? = null
      if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
        LogUtils.d("MainActivity --> parseNotifyIntent() 1")
        val data = intent.getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT") as ArrayList<IMMessage>?

        if (!data!!.isEmpty() && data.size <= 1) {
          msg = data[0]
        }
      } else if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT")) {
        LogUtils.d("MainActivity --> parseNotifyIntent() 2")
        val sessionMessageContent =
          intent.getStringExtra("com.netease.nim.EXTRA.NOTIFY_SESSION_CONTENT")
        val jSONArray = JSONArray(sessionMessageContent)
        val uuidList: List<String>
        // The uuid lookup only runs for a single-entry array. Any other length leaves msg null.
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
      // With no message in the intent, a body saved by an earlier launch is processed instead, 100
      // ms later.
      if (msg == null) {
        LogUtils.d("MainActivity --> parseNotifyIntent() 3")
        val msgBody = CacheMemoryStaticUtils.get<Any>("CATCH_NIM_OFFLINE_MESSAGE_BODY")
        if (msgBody != null) {
          val activity = this@MainActivity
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
        // Clears unread counts only for the sender's P2P session.
        NIMClient.getService(MsgService::class.java)
          .clearUnreadCount(msg.fromAccount, SessionTypeEnum.P2P)
      }


    } catch (e: Throwable) {
      LogUtils.d("MainActivity --> parseNotifyIntent() catch:" + e.message)
    }
  }

}
