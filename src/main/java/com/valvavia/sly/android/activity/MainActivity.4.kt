package com.valvavia.sly.android.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.View
import com.baidu.mobads.action.BaiduAction
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.google.gson.JsonPrimitive
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgServiceObserve
import com.netease.nimlib.sdk.msg.model.BroadcastMessage
import com.netease.nimlib.sdk.msg.model.CustomNotification
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.valvavia.cloud.suileyoo.echo.protos.MessageOuterClass
import com.valvavia.sly.android.activity.community.CommunityGroupActivity
import com.valvavia.sly.android.activity.community.PostDetailActivity
import com.valvavia.sly.android.activity.society.SocietyDetailActivity
import com.valvavia.sly.android.activity.society.SocietyMainActivity
import com.valvavia.sly.android.bean.MyRoomBean
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.bean.society.MySocietyBean
import com.valvavia.sly.android.common.ActivityStack
import com.valvavia.sly.android.event.MainActDialogEvent
import com.valvavia.sly.android.fragment.HomeFragment
import com.valvavia.sly.android.fragment.MessageCenterNewFragment
import com.valvavia.sly.android.fragment.MyFragment
import com.valvavia.sly.android.fragment.community.CommunityFragment
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.service.GlobalFloatBallService
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.ChannelUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.AliPayUtil
import com.valvavia.sly.android.view.NoticeOverlayView
import com.valvavia.sly.android.view.FloatBallHelper
import java.io.IOException
import org.greenrobot.eventbus.EventBus

class MainActivity : BaseActivity() {

    var currentTabIndex = 0

    var homeFragment: HomeFragment? = null
    var messageCenterFragment:MessageCenterNewFragment? = null
    var communityFragment: CommunityFragment? = null
    var myFragment: MyFragment? = null
    var adPopup: NoticeOverlayView? = null
    var currentPageTag: String = ""

    val handler: Handler = Handler()

    lateinit var customNotificationObserver: Observer<CustomNotification>
    lateinit var imMessagesObserver:Observer<MutableList<IMMessage>>
    lateinit var broadcastMessageObserver:Observer<BroadcastMessage>

    @SuppressLint("WrongConstant")
    fun processRouter() {
        LogUtils.d("MainActivity -> processRouter")
        if(TextUtils.isEmpty(SharedPreferenceUtil.user)){
            LogUtils.d("MainActivity -> processRouter SharedPreferenceUtil.user is null, return")
            return
        }
        val className = RouterActivity::class.java.simpleName
        ActivityStack.finishActivity(className)

        if (CacheMemoryStaticUtils.get<Any>("router_activity_uri") != null) {
            val uri:Uri = CacheMemoryStaticUtils.get<Any>("router_activity_uri") as Uri
            CacheMemoryStaticUtils.remove("router_activity_uri")

            val dyaction = uri.getQueryParameter("Dyaction")
            if ("game".equals(dyaction, true)) {
                LogUtils.d("MainActivity -> processRouter dyaction:game")
                val mode = 1
                val bundle = Bundle()
                val associatedType = uri.getQueryParameter("AssociatedType")?.toIntOrNull() ?: 1
                bundle.putInt("associated_type", associatedType)
                bundle.putLong("gameId", uri.getQueryParameter("GameID")?.toLong() ?: 0L)
                bundle.putBoolean("gameStart", java.lang.Boolean.parseBoolean(uri.getQueryParameter("game_start")))
                openGame(mode, bundle)
            } else if ("room".equals(dyaction, true)) {
                LogUtils.d("MainActivity -> processRouter dyaction:room")
                val roomNo = uri.getQueryParameter("RoomID")!!
                joinRoom("2", roomNo)

            } else if ("roomParty".equals(dyaction, true) || "roomSUD".equals(dyaction, true)) {
                LogUtils.d("MainActivity -> processRouter dyaction:room")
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
                societyId?.let {
                    currentPageTag = it
                    HttpUtil.getMySociety(this, 2457)
                }
            }
        }
    }

    fun openSectionGame(result: ResponseItem<SectionImageBean>?, sectionKey: String, requestCode: Int) {
        val image = result?.data?.images?.firstOrNull()
        image?.let {
            CommonActivity2.start(this, "H5Game", Bundle().apply {
                putString("url", it.target_value)
                putString("title", it.title)
            })
        }
    }

    @Throws(IOException::class)
    fun handleRemindMessage(message: IMMessage) {
        val accessToken = message.remoteExtension.get("accessToken")as? String?:""
        val clientType = message.remoteExtension.get("clientType")as? String?:""
        LogUtils.d(String.format("%s -> processWebSocketMessage,remindMode3,accessToken:%s,clientType:%s",this, if (accessToken.isEmpty()) "" else "***", clientType))

        if(clientType.isNotEmpty() && !clientType.contains("android")){
            LogUtils.d(String.format("%s -> processWebSocketMessage,remindMode3, not my client message, return",this))
            return
        }

        if(accessToken.isNotEmpty() && !accessToken.contains(SharedPreferenceUtil.token)){
            LogUtils.d(String.format("%s -> processWebSocketMessage,remindMode3, not my token message, return",this))
            return
        }

        LogUtils.d(String.format("%s -> processWebSocketMessage,remindMode3,attachStr:%s",this, message.attachStr))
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

    fun updateMyRoom(response: ResponseItem<MyRoomBean>) {
        LogUtils.d("MainActivity -> updateMyRoom enter ${response.data?.mode}")
        if(response.data?.ddRid != "null" && !TextUtils.isEmpty(response.data?.ddRid)) {

            if (!AliPayUtil.isServiceRunning(applicationContext, GlobalFloatBallService::class.java.simpleName)) {
                LogUtils.d("MainActivity -> startService:GlobalFloatBallService")
                val intent = Intent(this, GlobalFloatBallService::class.java)
                startService(intent)
            }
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
        if (TextUtils.isEmpty(SharedPreferenceUtil.newMessageNotify)) {
            HttpUtil.requestNewMessageNotify(this)
            return false
        }
        val newMessageNotifyBean = GsonUtils.fromJson(
            SharedPreferenceUtil.newMessageNotify,
            NewMessageNotifyBean::class.java
        )
        if (pushPosition == 100 || pushPosition == 101) {
            if (newMessageNotifyBean.chatRemind == 0) {
                return false
            }
        }
        //banner在推送弹框提醒总开关：0-不提醒；1-提醒
        if (newMessageNotifyBean.bannerRemind == 1) {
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

    fun refreshFragments() {
        homeFragment?.refreshSections()
        communityFragment?.refresh()
        myFragment?.refresh()
        messageCenterFragment?.refresh()
    }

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

    fun handleSocietyResult(result: ResponseItem<MySocietyBean>?, requestCode: Int) {
        val data = result?.data
        if(requestCode == 2457) {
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

    fun applyGrayscale(set:String?) {
        if (set == null || set != "1") return
        val paint = Paint()
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(0f)
        paint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        window.decorView.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
    }

    fun registerPackageReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED")
        intentFilter.addAction("android.intent.action.PACKAGE_ADDED")
        intentFilter.addDataScheme("package")
        registerReceiver(mAppPackageReceiver, intentFilter)
    }

    fun updateNimAuth(result: ResponseItem<com.google.gson.JsonObject>?) {
        LogUtils.d("MainActivity updateNimAuth: enter")
        val account = result?.data?.get("imUsername")?.asString
        val srouceToken = result?.data?.get("impassword")?.asString
        val loginInfo = LoginInfo.LoginInfoBuilder(account, srouceToken,2, AppUtil.getNimAppKey()).build()
        CacheMemoryStaticUtils.put("nim_login_account", loginInfo)
        doNimLogin(loginInfo)
    }

    fun trackRegister() {
        val sensorsData = ValvaviaDataAPI.sharedInstance()
        sensorsData.onEvent(this, null, "注册","log", "注册" , ChannelUtil.getChannel(this))
        if(ChannelUtil.isBaiduChannel(applicationContext)) {
            LogUtils.d("MainActivity -> baidu_action:logAction(ActionType.REGISTER)")
            BaiduAction.logAction("REGISTER")
        }
    }

    fun updatePrivacyVersion(msg:String?) {
        if (msg != null) {
            LogUtils.d("updatePrivacyCommonInfo -------> $msg")
            val versionNum = msg.toInt()
            val privacyVersionNum = SharedPreferenceUtil.privacyCurrentVersionAlert.toInt()
            LogUtils.d("updatePrivacyCommonInfo -------> versionNum:$versionNum, privacyVersionNum:$privacyVersionNum")
            if(versionNum > privacyVersionNum){
                showPrivacyPopup(true, versionNum.toString())
                return
            }
        }
        EventBus.getDefault().post(MainActDialogEvent(1))
    }

    fun canShowRedPacketDialog(): Boolean {
        Log.i(TAG, "canShowRedPacketDialog")
        HttpUtil.requestSectionImage(this, "XW_shop_2025summer", 12294)
        return true
    }

    fun showHomeFloatAd() {
        // 首页浮窗广告
        if(!TextUtils.isEmpty(SharedPreferenceUtil.token)){
            HttpUtil.requestSectionImage(this, "XW_app_home_float_ad", -9)
        }
    }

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

    fun requestNoticeDialog(showYouth: Boolean) {
        if(!TextUtils.isEmpty(SharedPreferenceUtil.token)){
            HttpUtil.requestNotice(this, if (showYouth) "1" else "", 0)
        } else {
            EventBus.getDefault().post(MainActDialogEvent(4))
        }
    }

    fun updateShopSummer(result: ResponseItem<SectionImageBean>?) {
        val result2 = result?.data?.images != null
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
            HttpUtil.requestActivityInfo(this, resultString, callback = updateShopSummerResult(result2))
        }
    }
}
