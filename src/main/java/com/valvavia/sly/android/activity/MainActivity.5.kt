package com.valvavia.sly.android.activity

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentTransaction

import com.airbnb.lottie.LottieDrawable
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.CacheMemoryUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lxj.xpopup.core.CenterPopupView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import com.valvavia.sly.android.activity.room.RoomLiveEndActivity
import com.valvavia.sly.android.bean.MessageUnReadBean
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.bean.SignInfoBean
import com.valvavia.sly.android.bean.User
import com.valvavia.sly.android.bean.person.MedalBean
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.common.LottieAnimation
import com.valvavia.sly.android.common.animationList
import com.valvavia.sly.android.common.createDrawable
import com.valvavia.sly.android.db.ProfileVersion
import com.valvavia.sly.android.db.RemarkDBInfo
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.db.UserProfileUtil
import com.valvavia.sly.android.dialog.SignInPopup
import com.valvavia.sly.android.dialog.person.PersonMedalShowPopup
import com.valvavia.sly.android.event.MainActDialogEvent
import com.valvavia.sly.android.event.RefreshUserInfo
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.fragment.GameLibraryFragment
import com.valvavia.sly.android.fragment.HomeFragment
import com.valvavia.sly.android.fragment.MessageCenterNewFragment
import com.valvavia.sly.android.fragment.MyFragment
import com.valvavia.sly.android.fragment.RecommendFragmentV2
import com.valvavia.sly.android.fragment.RoomFragmentV2
import com.valvavia.sly.android.fragment.community.CommunityFragment
import com.valvavia.sly.android.helper.ApkNotificationManager
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.work.workers.ShareConfigWork

import listener.OnMyClickListener
import org.greenrobot.eventbus.EventBus
import scheduler.WorkScheduler

class MainActivity : BaseActivity() {
    var homeFragment: HomeFragment? = null
    var roomFragment: RoomFragmentV2? = null
    var messageCenterFragment: MessageCenterNewFragment? = null
    var communityFragment: CommunityFragment? = null
    var myFragment: MyFragment? = null
    var gameLibraryFragment: GameLibraryFragment? = null
    var recommendFragment: RecommendFragmentV2? = null

    var currentTabIndex = 0
    var lastBackPressTime = 0L
    var centerPopup: CenterPopupView? = null

    var sessionHeaderImage: ImageView? = null
    var sessionHeaderText: TextView? = null

    val handler: Handler = Handler(Looper.getMainLooper())

    fun shouldNotify(messageTime: Long, fromAccount: String): Boolean {
        LogUtils.i("$this -> commJudge, messageTime=$messageTime, fromAccount=$fromAccount")

        // 超过10天的消息不提醒
        if (System.currentTimeMillis() - messageTime > 10 * 24 * 60 * 60 * 1000L) {
            return false
        }

        if (TextUtils.isEmpty(SharedPreferenceUtil.newMessageNotify)) {
            HttpUtil.requestNewMessageNotify(this)
            return false
        }
        val newMessageNofify =
            GsonUtils.fromJson(
                SharedPreferenceUtil.newMessageNotify,
                NewMessageNotifyBean::class.java
            )

        return if (newMessageNofify.msgPush == 0 || newMessageNofify.bannerRemind == 0) {
            false
        } else if (ActivityUtils.getTopActivity()?.resources?.configuration?.orientation
            == Configuration.ORIENTATION_LANDSCAPE
        ) {
            false
        } else {
            val user = AppUtil.currentUser
            "${user?.uid}" != AppUtil.normalizeAccount(fromAccount)
        }
    }


    fun showSignInPopup(item: ResponseItem<SignInfoBean>?) {
        val hasSignItems = !item?.data?.sign_items.isNullOrEmpty()

        if (hasSignItems && item?.data?.sign_in_today != true) {

            val signShown = CacheMemoryStaticUtils.get("is_show_sign_popup", true) as Boolean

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

    fun requestNimLoginInfo() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            HttpUtil.requestNimLoginInfo(this, false, 0)
        }
    }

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

    override fun initData() {
        AppUtil.prepareAppData()
        setupBottomNavigation()
        switchTab(currentTabIndex)
        ApkNotificationManager.startNotification()

        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            initLoggedInUi()
            handleLoginResult()
            loadHomeData()
            requestNimLoginInfo()
        }

        if (CacheMemoryStaticUtils.get<Any>("CATCH_NIM_OFFLINE_MESSAGE_BODY") != null) {
            handler.postDelayed({ processNimCloudAsync(this) }, 1000)
        }

        if (CacheMemoryStaticUtils.get<Any>("router_activity_uri") != null) {
            LogUtils.d("MainActivity -> initData(): process CATCH_MEMORY_ROUTER_ACTIVITY_URI ")

            val uri = CacheMemoryStaticUtils.get<Any>("router_activity_uri")

            if ((uri as Uri).getQueryParameter("Dyaction").equals("link", ignoreCase = true)) {
                CacheMemoryStaticUtils.remove("router_activity_uri")
                val url = uri.getQueryParameter("url")
                val title = uri.getQueryParameter("title")
                LogUtils.d("MainActivity -> initData() dyaction is link，url:$url,title:$title")
                WebViewActivity.start(activity = this@MainActivity, url = url, title = title)
            }
        }

        handler.postDelayed({ resetStateOnStart(this) }, 100)
        handler.sendEmptyMessageDelayed(8194, 5000)

        HttpUtil.requestSectionImage(this, "shop_card_yoodo", code = 12291)

        try {
            WorkScheduler.enqueueDelayed(ShareConfigWork::class.java, 1500L)
        } catch (_: Exception) {
        }

        AppUtil.checkAppUpdate()
        HttpUtil.requestStartupData(this)
        GameManager.getInstance().initialize()

        registerScreenShotListener()
        pushNotStartGameScene()
        registerPackageReceiver()
        requestHomeDialog()
    }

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
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            HttpUtil.requestSectionImage(this, "XW_app_home_dialog", -9)
        }
    }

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
                        val isShowWindow = realActivity !is BaseRoomActivity
                                || realActivity.getGameView()?.cloudGameView?.isPlaying() != true
                        val isShowingGame =
                            CacheMemoryUtils.getInstance().get<Boolean>("game_scene_is_show")
                                ?: false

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

    override fun adjustNavViewInsets() {
        super.adjustNavViewInsets()
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        navView?.let {
            ViewCompat.setOnApplyWindowInsetsListener(navView, null)
            navView.setPaddingRelative(0, 0, 0, 0)
        }
    }

    fun requestNimAuth(isNewTask: Boolean) {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            LogUtils.d("MainActivity -> requestNimAuth")
            HttpUtil.requestNimAuthInfo(
                this,
                isNewTask,
                12292
            )
        }
    }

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

    fun requestUserConfig() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            HttpUtil.requestUserConfig(this)
        }
    }

    fun requestUserInfo() {
        LogUtils.d("MainActivity -> requestUserInfo")
        // 1秒内不重复请求
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastBackPressTime >= 1000L) {
            lastBackPressTime = currentTimeMillis
            HttpUtil.requestUserInfoData(this, -4)
        }
    }

    fun updateSessionHeader(
        account: String,
        sessionUid: Long,
        sessionType: SessionTypeEnum?,
        image: ImageView,
        text: TextView
    ) {
        if (TextUtils.isEmpty(account)) {
            return
        }

        when (AppUtil.normalizeAccount(account)) {
            "10000" -> {
                ActivityUtils.getTopActivity()?.run {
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
            val remarkInfo: RemarkDBInfo? = RemarkDBManager.getInstance()?.queryRemark(
                normalizedAccount.toLongOrNull() ?: 0L
            )
            UserProfileUtil.getInstance().queryUserProfile(
                normalizedAccount.toLong(),
                sessionUid,
                callback = SearchUserProfileCallback(text, remarkInfo, image)
            )
        } else {
            sessionHeaderImage = image
            this.sessionHeaderText = text
            HttpUtil.requestSessionInfo(
                this,
                0,
                AppUtil.normalizeAccount(account)
            )
        }
    }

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

    var currentTabIndex2 = 0

    fun selectMenuItem(item: MenuItem) {
        if (currentTabIndex2 == item.itemId) {
            return
        }

        updateMenuIcons(item)
        currentTabIndex2 = item.itemId
    }

    @SuppressLint("SetTextI18n")
    fun setTeamSenderName(
        text: TextView,
        account: String,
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

    fun updateMenuIcons(item: MenuItem) {
        val selectedIcon = item.icon as? LottieDrawable
        selectedIcon?.playAnimation()

        if (item.itemId != currentTabIndex2) {
            val previousItem =
                findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(currentTabIndex2)
            previousItem.icon = createDrawable(
                animationList[currentTabIndex2],
                findViewById(R.id.nav_view)
            )
        }
    }

    /**
     * 隐藏所有Fragment
     */
    fun hideAllFragments(transaction: FragmentTransaction) {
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

    override fun error(throwable: Throwable?, msgId: Int) {
        LogUtils.i("$this-->error(${msgId}, ${throwable?.message})")
        if (msgId == 12289) {
            if (throwable is ApiException && throwable.errorCode == 10001) {
                SharedPreferenceUtil.floatAd = ""
            }
            return
        }
        if (msgId == 12290) {
            if (throwable is ApiException && throwable.errorCode == 10001) {
                SharedPreferenceUtil.appHomeDialog = ""
            }
            return
        }
        if (msgId == 12294) {
            updateShopSummer(null)
            return
        }
        if (msgId == 12292) {
            if (throwable is ApiException && throwable.errorCode == 130462) {
                return
            }
        }
        if (msgId == 12293) {
            return
        }
        if (throwable is ApiException) {
            if (throwable.errorCode == 130221) {
                return
            }
        }
        super.error(throwable, msgId)
    }
}
