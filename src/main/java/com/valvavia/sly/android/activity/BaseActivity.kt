package com.valvavia.sly.android.activity

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bumptech.glide.Glide
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.core.CenterPopupView
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import base.BaseView
import base.HttpClient
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.valvavia.sly.android.BuildConfig
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.PartyRoomActivity
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.bean.TaskAwardBean
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.databinding.ActivityBaseBinding
import com.valvavia.sly.android.dialog.CommonPopup
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.RealNameAuthPopup
import com.valvavia.sly.android.event.LogoutSuccessEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.UnRegisterWXBDEvent
import com.valvavia.sly.android.eventbus.EventMessage
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import com.valvavia.sly.android.view.FloatBallView
import com.valvavia.sly.android.view.RewardNoticeManager
import com.valvavia.sly.android.view.TaskAwardView
import listener.OnMyClickListener
import org.greenrobot.eventbus.EventBus

/**
 * The screen every activity extends. onCreate builds the screen in activity_base (title bar,
 * content, loading layer), puts getLayoutId() into the content, registers on the event bus and then
 * runs the hooks in order: initStatusBar, initToolbar, initTitle, initView, bindListener, initData,
 * processExtraData, adjustNavViewInsets.
 */
open class BaseActivity : SlyActivity() {

    /**
     * Confirmation popups a screen keeps so it can reuse or dismiss them.
     */
    var commonPopup: CommonPopup? = null
    var commonPopupV2: CommonPopupV2? = null

    /**
     * The main-thread handler of this screen; its pending work is dropped in onDestroy.
     */
    open val handler: Handler
        get() = mainHandler

    val TAG: String
        get() = logTag

    /**
     * Third-party login state: the token a provider gave, the provider type sent with it, and the
     * receiver a login screen registers for the WeChat result.
     */
    var loginToken: String = ""
    var thirdLoginType: String = ""
    var wxBroadcast: BroadcastReceiver? = null
    var wxApi: IWXAPI? = null

    /**
     * The update check runs once for the life of the screen.
     */
    private var updateChecked = false

    /**
     * Overlays put on this screen (game float ball, reward notice, task awards); each registers
     * itself here while it is shown.
     */
    private var mFloatBallView: FloatBallView? = null
    private var mRewardNoticeManager: RewardNoticeManager? = null
    private var mTaskAwardView: TaskAwardView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityBaseBinding = ActivityBaseBinding.inflate(layoutInflater)
        setContentView(activityBaseBinding.root)
        setupContentView(activityBaseBinding.contentContainer)
        if (!useBaseLayout()) {
            // Without the shared layout the screen's own layout fills the window.
            activityBaseBinding.toolbar.visibility = View.GONE
            placeContentBelowTitleBar(false)
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        initStatusBar()
        initToolbar()
        initTitle()
        initView()
        bindListener()
        initData()
        processExtraData(intent?.extras)
        adjustNavViewInsets()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mainHandler.removeCallbacksAndMessages(null)
        mRewardNoticeManager?.dismiss()
        super.onDestroy()
    }

    /**
     * A login screen asks every other screen to drop its WeChat receiver before it registers its
     * own.
     */
    override fun onMessageEvent(messageEvent: MessageEvent) {
        if (messageEvent is UnRegisterWXBDEvent && messageEvent.activityClass == BaseActivity::class.java) {
            wxBroadcast?.let { LocalBroadcastManager.getInstance(this).unregisterReceiver(it) }
            wxBroadcast = null
        }
    }

    /**
     * The layout put into the content container; 0 for none.
     */
    open fun getLayoutId(): Int {
        return 0
    }

    /**
     * Fills the content container; VbBaseActivity puts its binding there instead.
     */
    protected open fun setupContentView(container: FrameLayout) {
        val layoutId = getLayoutId()
        if (layoutId != 0) {
            layoutInflater.inflate(layoutId, container, true)
        }
    }

    /**
     * Default status bar: white with dark icons.
     */
    open fun initStatusBar() {
        setStatusBar(android.R.color.white, isDarkFont = true)
    }

    /**
     * Wires the shared title bar: its back button goes back.
     */
    open fun initToolbar() {
        activityBaseBinding.titleBarBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Screens set their title bar here (initTitleBar).
     */
    open fun initTitle() {
    }

    /**
     * Keeps the content clear of the navigation bar.
     */
    open fun adjustNavViewInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(activityBaseBinding.contentContainer) { view, insets ->
            view.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom)
            insets
        }
        ViewCompat.requestApplyInsets(activityBaseBinding.contentContainer)
    }

    /**
     * A root screen (the home screen) is not closed by logout or the back animation; it goes to
     * the background instead.
     */
    open fun isRootActivity(): Boolean {
        return false
    }

    fun isDebugMode(): Boolean {
        return BuildConfig.DEBUG
    }

    fun setStatusBar(
        @ColorRes colorRes: Int,
        @ColorRes navColorRes: Int = 0,
        isDarkFont: Boolean = false,
        fitsSystemWindows: Boolean = false,
        keyboardEnable: Boolean = false
    ) {
        val bar = ImmersionBar.with(this)
            .statusBarColor(colorRes)
            .statusBarDarkFont(isDarkFont)
            .fitsSystemWindows(fitsSystemWindows)
            .keyboardEnable(keyboardEnable)
        if (navColorRes != 0) {
            bar.navigationBarColor(navColorRes)
        }
        bar.init()
    }

    /**
     * Shows the shared title bar. is_h_title puts the title at the start, after the back button,
     * instead of the middle; showRightView shows the right slot (VbBaseActivity fills it from
     * getToolbarLayoutId). fitStatusBar and isFullscreenStatus both draw the bar under a
     * transparent status bar; isFullscreenStatus also lays it transparent over the content.
     * lightStatusBar gives dark status bar icons.
     */
    fun initTitleBar(
        title: String = "",
        showBack: Boolean = true,
        showLine: Boolean = false,
        showRightView: Boolean = false,
        isFullscreenStatus: Boolean = false,
        lightStatusBar: Boolean = false,
        is_h_title: Boolean = false,
        fitStatusBar: Boolean = false
    ) {
        val binding = activityBaseBinding
        binding.toolbar.visibility = View.VISIBLE
        binding.titleBarTitle.text = title
        binding.titleBarBack.visibility = if (showBack) View.VISIBLE else View.GONE
        binding.titleBarLine.visibility = if (showLine) View.VISIBLE else View.GONE
        binding.titleBarRight.visibility = if (showRightView) View.VISIBLE else View.GONE
        (binding.titleBarTitle.layoutParams as RelativeLayout.LayoutParams).apply {
            if (is_h_title) {
                removeRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.END_OF, R.id.title_bar_back)
            } else {
                removeRule(RelativeLayout.END_OF)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
            binding.titleBarTitle.layoutParams = this
        }
        binding.titleBarTitle.paint.isFakeBoldText = is_h_title
        val barHeight = resources.getDimensionPixelSize(R.dimen.bases_title_bar_height)
        val underStatusBar = isFullscreenStatus || fitStatusBar
        val statusBarHeight = if (underStatusBar) ImmersionBar.getStatusBarHeight(this) else 0
        binding.toolbar.layoutParams = binding.toolbar.layoutParams.apply {
            height = barHeight + statusBarHeight
        }
        binding.toolbar.updatePadding(top = statusBarHeight)
        if (isFullscreenStatus) {
            binding.toolbar.setBackgroundColor(0)
        } else {
            binding.toolbar.setBackgroundColor(resources.getColor(android.R.color.white, theme))
        }
        placeContentBelowTitleBar(!isFullscreenStatus)
        if (underStatusBar) {
            ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarDarkFont(lightStatusBar || !isFullscreenStatus)
                .init()
        } else if (lightStatusBar) {
            ImmersionBar.with(this).statusBarDarkFont(true).init()
        }
    }

    private fun placeContentBelowTitleBar(below: Boolean) {
        val container = activityBaseBinding.contentContainer
        (container.layoutParams as RelativeLayout.LayoutParams).apply {
            if (below) addRule(RelativeLayout.BELOW, R.id.toolbar) else removeRule(RelativeLayout.BELOW)
            container.layoutParams = this
        }
    }

    fun showToast(msg: String?, @DrawableRes iconRes: Int = 0) {
        if (msg.isNullOrEmpty()) {
            return
        }
        ToastUtil.show(msg, iconRes)
    }

    /**
     * An icon, a text and an optional second line, centred; a click on it goes to listener (a
     * retry, say).
     */
    fun createEmptyView(
        @DrawableRes iconRes: Int,
        text: String,
        subText: String = "",
        listener: View.OnClickListener? = null
    ): View {
        val view = layoutInflater.inflate(R.layout.layout_empty_view, null, false)
        view.findViewById<ImageView>(R.id.empty_icon).setImageResource(iconRes)
        view.findViewById<TextView>(R.id.empty_text).text = text
        view.findViewById<TextView>(R.id.empty_sub_text).apply {
            this.text = subText
            visibility = if (subText.isEmpty()) View.GONE else View.VISIBLE
        }
        listener?.let { view.setOnClickListener(it) }
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    /**
     * Sets up the empty state and, unless told otherwise, shows the loading view until the first
     * data arrives.
     */
    fun initStateView(showLoading: Boolean = true) {
        initEmptyView()
        if (showLoading) {
            showLoading()
        }
    }

    /**
     * Screens put their empty view in place here.
     */
    open fun initEmptyView() {
    }

    /**
     * Opens the login screen.
     */
    fun toLogin() {
        LoginActivity.launch(this)
    }

    /**
     * Ends the session on this device: token and user are dropped, the home screen hears of it
     * through LogoutSuccessEvent, and a screen other than the root one closes.
     */
    fun logout() {
        SharedPreferenceUtil.token = ""
        SharedPreferenceUtil.user = ""
        SharedPreferenceUtil.realNameAuthStatus = false
        SharedPreferenceUtil.realNameTaskDetail = ""
        AppUtil.refreshUser()
        EventBus.getDefault().post(LogoutSuccessEvent(MainActivity::class.java))
        if (!isRootActivity()) {
            finish()
        }
    }

    /**
     * Closes the screen sliding out; the root screen goes to the background instead.
     */
    fun onBackPressedAnimation() {
        if (isRootActivity()) {
            moveTaskToBack(true)
            return
        }
        finish()
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
    }

    /**
     * Takes the token a third-party login returned.
     */
    open fun onTokenResult(item: ResponseItem<JsonObject>?) {
        loginToken = item?.data?.get("token")?.asString ?: ""
    }

    open fun showRealNameAuthPopup() {
        RealNameAuthPopup(this).showPopup()
    }

    /**
     * Opens a game from a link: mode is the jumpTo target (1, the game's page by its
     * associated_type), bundle its arguments (gameId, associated_type, gameStart).
     */
    fun openGame(mode: Int, bundle: Bundle) {
        jumpTo(mode, bundle)
    }

    /**
     * Opens an H5 page of the app's site by its path.
     */
    fun openH5Page(path: String, type: Int = 0) {
        WebViewActivity.start(this, HttpUtil.buildUrl(path), type = type)
    }

    /**
     * The popup shown over this screen now, if any.
     */
    fun getCurrentPopup(): BasePopupView? {
        val decor = window.decorView as ViewGroup
        for (i in decor.childCount - 1 downTo 0) {
            val child = decor.getChildAt(i)
            if (child is BasePopupView && child.isShow) {
                return child
            }
        }
        return null
    }

    fun getFloatBallView(): FloatBallView? {
        return mFloatBallView
    }

    fun setFloatBallView(view: FloatBallView?) {
        mFloatBallView = view
    }

    fun setRewardNoticeManager(manager: RewardNoticeManager?) {
        mRewardNoticeManager = manager
    }

    /**
     * The task award view of this screen, made on first use, so awards queue in one view.
     */
    fun getTaskAwardView(): TaskAwardView {
        return mTaskAwardView ?: TaskAwardView(this).also { mTaskAwardView = it }
    }

    fun showTaskAward(bean: TaskAwardBean) {
        getTaskAwardView().enqueueAward(bean)
    }

    /**
     * Ends the cloud game this device is running.
     */
    fun exitGame() {
        GameManager.getInstance().exitGame()
    }

    /**
     * The account was signed in elsewhere: after the notice the session ends here and the login
     * screen opens.
     */
    fun showKickedOutPopup() {
        val popup = CommonPopupV2(
            this, getString(R.string.bases_tip_title), getString(R.string.bases_kicked_out),
            "", getString(R.string.bases_i_know), okOnly = true
        )
        popup.setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(v: View?) {
                toLogin()
                logout()
            }
        })
        XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(popup).show()
    }

    /**
     * The server ended the game; content says why.
     */
    fun showExitGamePopup(content: String) {
        CommonPopupV2(this, getString(R.string.bases_tip_title), content, "", getString(R.string.bases_i_know), okOnly = true)
            .showPopup()
    }

    /**
     * A notice about a game, with a way to its detail page.
     */
    fun showGamePopup(content: String, gameId: Long) {
        CommonPopupV2(
            this, getString(R.string.bases_tip_title), content,
            getString(R.string.bases_popup_cancel), getString(R.string.bases_view_game)
        ).setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(v: View?) {
                if (v?.id == R.id.btn_ok) {
                    GameDetailActivity.start(this@BaseActivity, gameId)
                }
            }
        }).showPopup()
    }

    /**
     * Opens a room by its ddRid; type is the room kind ("2" relay, "32" party).
     */
    fun enterRoom(type: String, ddRid: String?) {
        if (ddRid.isNullOrEmpty()) {
            return
        }
        PartyRoomActivity.start(this, Bundle().apply {
            putString("ddRid", ddRid)
            putString("roomType", type)
        })
    }

    /**
     * A room asked for from outside (a link): one must be signed in to enter it.
     */
    fun joinRoom(type: String, roomNo: String) {
        if (SharedPreferenceUtil.token.isEmpty()) {
            toLogin()
            return
        }
        enterRoom(type, roomNo)
    }

    fun openCustomerService() {
        openH5Page("/contact")
    }

    /**
     * Asks the user to bind a phone; content says why.
     */
    fun showBindPhonePopup(content: String) {
        CommonPopupV2(
            this, getString(R.string.sly_bind_phone_title), content,
            getString(R.string.bases_popup_cancel), getString(R.string.sly_bind_phone_go)
        ).setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(v: View?) {
                if (v?.id == R.id.btn_ok) {
                    openH5Page("/user/bindPhone")
                }
            }
        }).showPopup()
    }

    /**
     * An H5 page of the app's site in a sheet from the bottom, widthPercent of the screen wide
     * and heightPercent high.
     */
    fun showWebDialog(page: String?, widthPercent: Int = 100, heightPercent: Float = 60f) {
        if (page.isNullOrEmpty()) {
            return
        }
        val url = if (page.startsWith("http")) page else HttpUtil.buildUrl(page)
        val popup = @SuppressLint("ViewConstructor") object : BottomPopupView(this) {
            override fun getImplLayoutId(): Int = R.layout.popup_web_dialog

            override fun getPopupWidth(): Int = ScreenUtils.getScreenWidth() * widthPercent / 100

            override fun getPopupHeight(): Int = (ScreenUtils.getScreenHeight() * heightPercent / 100).toInt()

            @SuppressLint("SetJavaScriptEnabled")
            override fun onCreate() {
                super.onCreate()
                findViewById<WebView>(R.id.web_dialog_web).apply {
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    webViewClient = WebViewClient()
                    loadUrl(url)
                }
            }
        }
        XPopup.Builder(this).asCustom(popup).show()
    }

    /**
     * Asks the server for a newer package; a newer one is offered for download, and with
     * showLatest the user also hears when there is none.
     */
    fun checkAppUpdate(showLatest: Boolean) {
        updateChecked = true
        val map = mutableMapOf("version_code" to AppUtils.getAppVersionCode().toString())
        HttpClient.get(
            HttpUtil.buildUrl(ApiEndpoints.PKG_UPGRADE_PATH),
            ApiRequestUtil.addCommonParams(map, true),
            object : ResponseCallback<ResponseItem<JsonObject>>(this, CHECK_UPDATE_REQUEST) {
                override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
                    onUpdateChecked(item?.data, showLatest)
                }
            }
        )
    }

    private fun onUpdateChecked(data: JsonObject?, showLatest: Boolean) {
        val versionCode = data?.get("version_code")?.takeUnless { it.isJsonNull }?.asLong ?: 0L
        val url = data?.get("url")?.takeUnless { it.isJsonNull }?.asString
        if (versionCode <= AppUtils.getAppVersionCode() || url.isNullOrEmpty()) {
            if (showLatest) {
                showToast(getString(R.string.sly_update_latest))
            }
            return
        }
        CommonPopupV2(
            this, getString(R.string.sly_update_title), data?.get("desc")?.takeUnless { it.isJsonNull }?.asString.orEmpty(),
            getString(R.string.bases_popup_cancel), getString(R.string.sly_update_go)
        ).setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(v: View?) {
                if (v?.id == R.id.btn_ok) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
        }).showPopup()
    }

    /**
     * What a screen checks when it comes back: with checkUpdate, a pending update (once).
     */
    fun checkOnResume(checkUpdate: Boolean) {
        if (checkUpdate && !updateChecked) {
            checkAppUpdate(false)
        }
    }

    /**
     * Login was refused with details (error 20101): data is the server's JSON. A token in it means
     * the third-party account has no phone yet: the binding screen opens with it and answers this
     * screen with RESULT_OK once the login is done. Otherwise its msg is shown; data that is not
     * JSON is shown as it is.
     */
    fun handleErrorData(data: String?) {
        if (data.isNullOrEmpty()) {
            return
        }
        val json = try {
            com.google.gson.JsonParser.parseString(data).asJsonObject
        } catch (e: Exception) {
            null
        }
        val token = json?.get("token")?.takeUnless { it.isJsonNull }?.asString
        if (!token.isNullOrEmpty()) {
            loginToken = token
            BindPhoneAfterThirdLoginActivity.start(this, token)
            return
        }
        val message = json?.get("msg")?.takeUnless { it.isJsonNull }?.asString ?: data
        CommonPopupV2(this, getString(R.string.sly_login_failed_title), message, "", getString(R.string.bases_i_know), okOnly = true)
            .showPopup()
    }

    /**
     * A message for the player while a cloud game is on screen; type 1 marks it as a notice.
     */
    fun showGameMessage(content: String, type: Int = 0) {
        if (type == 1) {
            ToastUtil.show(content, R.drawable.bases_ic_toast_success)
        } else {
            ToastUtil.show(content)
        }
    }

    /**
     * A number the server pushed (notification 130440); the screens that use it hear of it as
     * EVENT_NOTIFICATION_VALUE.
     */
    fun handleNotificationValue(value: Long) {
        EventBus.getDefault().post(EventMessage("EVENT_NOTIFICATION_VALUE", value))
    }

    fun showCouponExpireNotice(list: MutableList<JsonObject>?, ts: Long) {
        showCouponNotice(this, list, ts)
    }

    fun showNewGoodsNotice(list: MutableList<JsonObject>?) {
        showGoodsNotice(this, list)
    }

    /**
     * The game sort ad section came: its first image is shown.
     */
    open fun onGameSortAdLoaded(item: ResponseItem<SectionImageBean>?) {
        showSectionImage(this, item?.data?.images?.firstOrNull())
    }

    /**
     * A gift section came (a gift with the game, the countdown one, or play time used up): its
     * first image is shown.
     */
    open fun onGiftSectionLoaded(item: ResponseItem<SectionImageBean>?, sectionKey: String?) {
        showSectionImage(this, item?.data?.images?.firstOrNull())
    }

    /**
     * Opens WeChat to sign in; its answer comes back as the "wx_login" broadcast.
     */
    fun startWxLogin() {
        val api = wxApi
        if (api == null || !api.isWXAppInstalled) {
            showToast(getString(R.string.sly_wx_not_installed))
            return
        }
        api.sendReq(SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            state = "wx_login"
        })
    }

    /**
     * Exchanges the code WeChat gave for the app's token; onTokenResult takes it.
     */
    fun requestWxToken(code: String) {
        thirdLoginType = "2"
        val map = mutableMapOf("code" to code, "type" to thirdLoginType)
        HttpClient.post(
            HttpUtil.buildUrl(ApiEndpoints.AUTHORIZE_TOKEN_PATH),
            ApiRequestUtil.addCommonParams(map, false),
            object : ResponseCallback<ResponseItem<JsonObject>>(this, WX_TOKEN_REQUEST) {
                override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
                    onTokenResult(item)
                }
            }
        )
    }

    /**
     * Hears the "wx_login" broadcast with WeChat's code and hands it to the screen on top.
     */
    class BhuWxBroadcast : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val code = intent?.getStringExtra("code")
            if (intent?.action != "wx_login" || code.isNullOrEmpty()) {
                return
            }
            (ActivityUtils.getTopActivity() as? BaseActivity)?.requestWxToken(code)
        }
    }

    companion object {
        const val CHECK_UPDATE_REQUEST = -100
        const val WX_TOKEN_REQUEST = -101

        /**
         * Coupons about to expire: how many, and a way to the coupon page.
         */
        fun showCouponNotice(activity: SlyActivity, list: MutableList<JsonObject>?, ts: Long) {
            if (list.isNullOrEmpty()) {
                return
            }
            CommonPopupV2(
                activity, activity.getString(R.string.sly_coupon_expire_title),
                activity.getString(R.string.sly_coupon_expire_content, list.size),
                activity.getString(R.string.bases_popup_cancel), activity.getString(R.string.sly_go_see)
            ).setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(v: View?) {
                    if (v?.id == R.id.btn_ok) {
                        WebViewActivity.start(activity, HttpUtil.buildUrl(ApiEndpoints.USER_CARD_COUPON_PATH))
                    }
                }
            }).showPopup()
        }

        /**
         * New goods in the shop: their names, and a way to the first one's page.
         */
        fun showGoodsNotice(activity: SlyActivity, list: MutableList<JsonObject>?) {
            if (list.isNullOrEmpty()) {
                return
            }
            val names = list.mapNotNull { it.get("name")?.takeUnless { e -> e.isJsonNull }?.asString }
            val url = list.first().get("url")?.takeUnless { it.isJsonNull }?.asString
            CommonPopupV2(
                activity, activity.getString(R.string.sly_new_goods_title), names.joinToString("、"),
                activity.getString(R.string.bases_popup_cancel), activity.getString(R.string.sly_go_see)
            ).setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(v: View?) {
                    if (v?.id == R.id.btn_ok) {
                        WebViewActivity.start(activity, url ?: HttpUtil.buildUrl(ApiEndpoints.USER_CARD_PATH))
                    }
                }
            }).showPopup()
        }

        /**
         * A section image in a popup; a tap on it opens its target link (target_value).
         */
        fun showSectionImage(activity: SlyActivity, bean: SectionImageBean.SectionBean?) {
            val image = bean?.image ?: return
            val popup = @SuppressLint("ViewConstructor") object : CenterPopupView(activity) {
                override fun getImplLayoutId(): Int = R.layout.popup_section_image

                override fun onCreate() {
                    super.onCreate()
                    val imageView = findViewById<ImageView>(R.id.section_image)
                    Glide.with(imageView).load(image).into(imageView)
                    imageView.setOnClickListener {
                        val link = bean.target_value
                        if (!link.isNullOrEmpty() && link.startsWith("http")) {
                            WebViewActivity.start(activity, link)
                        }
                        dismiss()
                    }
                    findViewById<View>(R.id.section_close).setOnClickListener { dismiss() }
                }
            }
            XPopup.Builder(activity).asCustom(popup).show()
        }
    }
}
