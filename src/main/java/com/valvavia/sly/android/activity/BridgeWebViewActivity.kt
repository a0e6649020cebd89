/*
 * Hosts a JS-bridge WebView page whose URL, title, proxy and back behaviour come from intent
 * extras, exposes native handlers (login, user info, account sync, payment, navigation, file
 * upload) to the page, and watches how long the market site takes to load. initView configures the
 * WebView, registers the handlers, installs ProxyWebViewClient, applies a process-wide proxy when
 * asked, then loads the URL and arms a timeout message. Handlers that need a network answer store
 * their JsCallback in a field and start a request tagged with a REQUEST_ code; the matching
 * handle* method, updateToken or error answers that callback once and clears it. If the market
 * page is not loaded by the first timeout, singleHostProxyTag is set and the page reloaded, so
 * ProxyWebViewClient starts routing configured hosts through an HTTP proxy, and a second timer
 * reports if it is still slow. File inputs go chooser callback, storage permission, image picker,
 * onActivityResult, deliverFileChooserResult.
 */
package com.valvavia.sly.android.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.TextView

import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature

import com.zhihu.matisse.internal.entity.CaptureStrategy

import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.CacheDoubleStaticUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.FileUtils
import com.google.gson.JsonObject
import com.netease.nimlib.jsbridge.util.WebViewConfig
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.community.PostDetailActivity
import com.valvavia.sly.android.bean.AccountPublic
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.common.NativePayHelper
import com.valvavia.sly.android.db.AccountDBHelper
import com.valvavia.sly.android.db.MyAccountDBInfo
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.RealNameAuthPopup
import com.valvavia.sly.android.event.BindPhoneSuccessEvent
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.NoticeAYBPayFailEvent
import com.valvavia.sly.android.event.NoticeH5Event
import com.valvavia.sly.android.event.NoticeH5PayEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.netease.nimlib.jsbridge.BridgeWebView
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.ChannelUtil
import com.valvavia.sly.android.util.PayUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import com.valvavia.sly.android.view.BaseWebChromeClient
import com.zhihu.matisse.MimeType

import com.zhihu.matisse.engine.PickerImageEngine

import java.io.File
import java.math.BigDecimal
import java.net.URL
import java.sql.Timestamp
import java.text.SimpleDateFormat

import com.netease.nimlib.jsbridge.DefaultJsHandler
import com.netease.nimlib.jsbridge.JsCallback

import listener.OnMyClickListener

import org.json.JSONObject

import com.permissionx.guolindev.PermissionX

import com.zhihu.matisse.Matisse

/**
 * Open so that subclasses can extend registerJsHandlers or replace toCacheImageUri; launch always
 * starts this class itself.
 */
open class BridgeWebViewActivity : BaseActivity() {

    /**
     * Pending getUserInfo reply, set only when a token exists but tokenJson is not cached yet;
     * updateToken or a REQUEST_LOGIN_INFO error answers it and sets it back to null.
     */
    var userInfoCallback: JsCallback? = null
    /**
     * Pending addAccount reply; the paths that answer it send a JSON string with code and message
     * and then null the field, so the page gets at most one answer per stored callback.
     */
    private var addAccountCallback: JsCallback? = null
    /**
     * Pending isSync reply, answered with "1" or "0" in the REQUEST_SYNC_CHECK branch of
     * handleAddAccountResponse.
     */
    private var syncCallback: JsCallback? = null
    /**
     * Pending isShowButton reply, answered by handleGameStatusResponse, or with "0" when
     * REQUEST_SHOW_BUTTON fails.
     */
    private var showButtonCallback: JsCallback? = null

    /**
     * Login data plus device fields built by updateToken; once set, getUserInfo answers from it
     * without a new request.
     */
    private var tokenJson: JsonObject? = null
    var webView: BridgeWebView? = null
    // 第三方超市页面加载地址，用来上报
    private var loadUrl: String? = null
    // 超市网页加载完成
    private var thirdMarketLoadFinished: Boolean = false
    // 超市网页超时上报
    internal var thirdMarketTimeoutReported: Boolean = false
    // 单个超市页面采用直接代理
    internal var singleHostProxyTag: Boolean = false
    /**
     * Message code for the first-stage timer armed in initView, while the page still loads with
     * normal routing.
     */
    private val loadTimeoutWhat = 12290
    /**
     * Message code for the second-stage timer armed after switching to per-host proxying; both
     * codes are cleared in onDestroy.
     */
    private val proxyLoadTimeoutWhat = 12292
    /**
     * Bound to the main looper so the reload and flag changes run on the UI thread, the same
     * thread as the WebView callbacks that set thirdMarketLoadFinished.
     */
    val timeoutHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when {
                msg.what == loadTimeoutWhat -> {
                    LogUtils.d("authRequestCommon -> handleMessage: LOAD_TIMEOUT_REPORT")
                    // thirdMarketTimeoutReported is shared with ProxyWebViewClient, which sets it
                    // on a network ERROR_TIMEOUT, so a real timeout and this timer produce one
                    // report between them.
                    if (!thirdMarketLoadFinished && !thirdMarketTimeoutReported) {
                        val params = HashMap<String, String>()
                        params["description"] = "超市主页超时"
                        params["url"] = loadUrl!!
                        ValvaviaDataAPI.sharedInstance().onEvent(
                            this@BridgeWebViewActivity, null,
                            "超市页面异常上报", "log",
                            "BridgeWebViewActivity_ERROR", GsonUtils.toJson(params)
                        )
                        thirdMarketTimeoutReported = true
                        LogUtils.d("authRequestCommon -> handleMessage: report")
                    }
                    // Escalates only once: setting singleHostProxyTag makes ProxyWebViewClient
                    // fetch the hosts listed in single_proxy_host through the configured proxy,
                    // the reload re-requests the page under that mode, and the second-stage timer
                    // starts.
                    if (!thirdMarketLoadFinished && !singleHostProxyTag) {
                        LogUtils.d("authRequestCommon -> mSingleHostProxyTag set true")
                        singleHostProxyTag = true
                        webView!!.reload()
                        scheduleLoadTimeout()
                    }
                }
                msg.what == proxyLoadTimeoutWhat -> {
                    LogUtils.d("authRequestCommon -> handleMessage: LOAD_TIMEOUT_REPORT_WITH_PROXY")
                    // The second stage only reports; it does not check thirdMarketTimeoutReported
                    // and has no further fallback.
                    if (!thirdMarketLoadFinished) {
                        val params = HashMap<String, String>()
                        params["description"] = "超市主页超时"
                        params["url"] = loadUrl!!
                        ValvaviaDataAPI.sharedInstance().onEvent(
                            this@BridgeWebViewActivity, null,
                            "超市页面异常上报", "log",
                            "BridgeWebViewActivity_PROXY_ERROR", GsonUtils.toJson(params)
                        )
                        LogUtils.d("authRequestCommon -> handleMessage: LOAD_TIMEOUT_REPORT_WITH_PROXY, report")
                    }
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.activity_bridge_webview
    override fun initData() {}
    override fun initView() {
        super.initView()
        // Read first because isTrustedUrl, onBackPressed and the timeout handler all compare
        // against this value.
        loadUrl = intent.getStringExtra(EXTRA_URL)
        webView = findViewById(R.id.webView)
        webView?.setDefaultHandler(DefaultJsHandler())
        webView?.setWebChromeClient(chromeClient)
        // Sets minimum and default font sizes before the shared WebViewConfig settings are applied
        // below.
        webView?.settings?.apply {
            minimumFontSize = 6
            defaultFontSize = 10
        }
        LogUtils.d("BridgeWebViewActivity--> userAgent before:" + webView?.settings?.userAgentString)
        AppUtil.setUserAgent(webView!!)
        LogUtils.d("BridgeWebViewActivity--> userAgent after:" + webView?.settings?.userAgentString)
        // Every load goes to the network instead of the HTTP cache.
        webView?.settings?.apply { cacheMode = WebSettings.LOAD_NO_CACHE }
        WebViewConfig.setWebSettings(this, webView?.settings, applicationInfo.dataDir)
        WebViewConfig.removeJavascriptInterfaces(webView)
        WebViewConfig.setWebViewAllowDebug(false)
        WebViewConfig.setAcceptThirdPartyCookies(webView)

        // Handlers and the client are installed before loadUrl so the first page load already runs
        // with them.
        registerJsHandlers()
        setupWebViewClient(webView)

        if (intent.getBooleanExtra(EXTRA_IS_PROXY, false)) {
            // openProxyPages is a static counter shared by every open instance; it is raised
            // whenever the extra is true, even if setProxy then finds no address, and onDestroy
            // lowers it under the same condition so the two stay paired.
            openProxyPages++
            setProxy()
        }

        if (!TextUtils.isEmpty(loadUrl)) {
            LogUtils.d("BridgeWebViewActivity--> mLoadUrl:$loadUrl")
            webView?.loadUrl(loadUrl!!)
            // Only URLs containing the market host get load tracking; other pages load without any
            // timer.
            if (loadUrl != null && loadUrl!!.contains(getLoadUrlHost(), true)) {
                thirdMarketLoadFinished = false
                thirdMarketTimeoutReported = false
                // A positive market_timeout arms the first stage; zero or a negative value skips
                // the timer and starts in per-host proxy mode at once, e.g. a configured timeout
                // of 0 sets singleHostProxyTag before any request is intercepted.
                if (getLoadTimeout() > 0) {
                    timeoutHandler.sendEmptyMessageDelayed(
                        loadTimeoutWhat,
                        getLoadTimeout().toLong()
                    )
                } else {
                    singleHostProxyTag = true
                }
            }
        }

        // A non-empty title gives a titled bar fitted to the status bar; otherwise the default
        // title bar is used with a transparent status bar and dark icons.
        if (!TextUtils.isEmpty(intent.getStringExtra(EXTRA_TITLE))) {
            initTitleBar(intent.getStringExtra(EXTRA_TITLE)!!, true, fitStatusBar = true)
        } else {
            initTitleBar()
            setStatusBar(R.color.transparent, isDarkFont = true)
        }
    }

    override fun isLoadingEnable(requestId: Int): Boolean {
        // Adds the loading indicator for account-add requests on top of whatever the base class
        // enables.
        return requestId == REQUEST_ADD_ACCOUNT || super.isLoadingEnable(requestId)
    }

    override fun showRealNameAuthPopup() {
        val popup = RealNameAuthPopup(this)
        popup.showPopup()
    }

    /**
     * Turns a failed request into an answer for the page callback that is waiting on it, so the
     * page is not left hanging: addAccount gets code 500 with the exception message, isShowButton
     * gets "0" and getUserInfo gets an empty string; other codes go to the base class.
     */
    override fun error(e: Throwable?, requestId: Int) {
        when (requestId) {
            REQUEST_ADD_ACCOUNT -> {
                LogUtils.d("BridgeWebViewActivity -> addAccount: exception:" + e?.message)
                addAccountCallback?.onCallBack(JsonObject().apply {
                    addProperty("code", 500)
                    addProperty("message", e?.message)
                }.toString())
                addAccountCallback = null
                ToastUtil.show("")
            }
            REQUEST_SHOW_BUTTON -> {
                showButtonCallback?.onCallBack("0")
                showButtonCallback = null
            }
            REQUEST_LOGIN_INFO -> {
                userInfoCallback?.onCallBack("")
                userInfoCallback = null
            }
            else -> super.error(e, requestId)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the picker started by openImagePicker is handled; it allows one selection, so the
        // first path is the chosen image.
        if (requestCode == REQUEST_PICK_IMAGE) {
            // A cancelled picker or a missing result leaves the path null, and the null still
            // reaches deliverFileChooserResult so the pending file input is answered.
            val paths = if (data != null && resultCode == Activity.RESULT_OK) {
                Matisse.obtainPathResult(data)[0]
            } else {
                null
            }

            var imageUri: Uri? = null
            paths?.let {
                if (!TextUtils.isEmpty(it)) {
                    // May swap the picked path for a copy in the external cache when the path
                    // needs percent-encoding.
                    imageUri = toCacheImageUri(it)
                }
                imageUri?.let { uri ->
                    LogUtils.d("BridgeWebViewActivity -> onActivityResult,image path:$uri")
                }
            }
            deliverFileChooserResult(imageUri)
        }
    }

    /**
     * Legacy single-Uri upload callback from the openFileChooser forms; deliverFileChooserResult
     * uses it only when uploadMessageArray is null.
     */
    var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Upload callback from onShowFileChooser; answered first by deliverFileChooserResult and
     * cleared after one use.
     */
    var uploadMessageArray: ValueCallback<Array<Uri>>? = null

    /**
     * Every openFileChooser form funnels into the one-argument form, which stores the callback and
     * asks for storage permission.
     */
    private val chromeClient: WebChromeClient = object : BaseWebChromeClient() {
        //为了支持h5的input标签
        fun openFileChooser(uploadMsg: ValueCallback<Uri>) {
            LogUtils.d("BridgeWebViewActivity -> openFileChooser")
            uploadMessage = uploadMsg
            requestStoragePermission()
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            LogUtils.d("authRequestCommon -> onProgressChanged:" + view?.url + ", progress:" + newProgress)
            // The page counts as loaded once a URL containing the market host passes 90 percent,
            // e.g. 91 sets the flag and 90 does not; the flag stops both timeout stages from
            // reporting or escalating.
            val isBridgeMarketPageLoad = view != null && view.url != null && view.url!!
                .contains(getLoadUrlHost(), true)
            if (isBridgeMarketPageLoad && newProgress > 90 && !thirdMarketLoadFinished) {
                LogUtils.d("authRequestCommon -> onProgressChanged:set mThirdMarketLoadFinish=true")
                thirdMarketLoadFinished = true
            }
        }

        override fun onShowFileChooser(
            webView: WebView,
            filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            LogUtils.d("BridgeWebViewActivity -> onShowFileChooser")
            uploadMessageArray = filePathCallback
            requestStoragePermission()
            // Returning true claims the chooser, so the stored callback must later be answered
            // through deliverFileChooserResult.
            return true
        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?) {
            openFileChooser(uploadMsg)
        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String?, capture: String?) {
            openFileChooser(uploadMsg)
        }
    }

    override fun onBackPressed() {
        // The current history entry's original URL decides the action; with no WebView or empty
        // history the activity just closes.
        val currentItem = webView?.copyBackForwardList()?.currentItem
        val currentUrl = currentItem?.originalUrl
        if (TextUtils.isEmpty(currentUrl)) {
            finish()
            return
        }

        // Pages opened by the newActivity handler carry isBackDirect and close straight away
        // instead of walking history.
        if (intent.getBooleanExtra(EXTRA_IS_BACK_DIRECT, false)) {
            finish()
            return
        }

        LogUtils.d("BridgeWebViewActivity--> onBackPressed currentItem.originalUrl:$currentUrl")
        if (webView != null && webView!!.canGoBack()) {
            // Being back on the starting URL closes the page; the second form also matches a slash
            // before the query, e.g. a start of "shop?id=1" matches a current "shop/?id=1".
            if (currentUrl!!.startsWith(loadUrl!!) || currentUrl.startsWith(loadUrl?.replace("?", "/?")!!)) {
                LogUtils.d("BridgeWebViewActivity--> onBackPressed originalUrl == mLoadUrl")
                finish()
            } else if (currentUrl.contains("payment/index") || currentUrl.contains("alipayplus.com")
                || currentUrl.contains("payermax.com")
            ) {
                finish()
            } else {
                LogUtils.d("BridgeWebViewActivity--> onBackPressed webView?.goBack()")
                webView?.goBack()
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // 代理是整个进程的，最后一个代理页关闭时才恢复直连
        if (intent.getBooleanExtra(EXTRA_IS_PROXY, false) && --openProxyPages == 0) {
            resetProxy()
        }

        // Drops pending timer messages so the handler does not reload or report for a destroyed
        // page.
        timeoutHandler.removeMessages(loadTimeoutWhat)
        timeoutHandler.removeMessages(proxyLoadTimeoutWhat)
        super.onDestroy()
    }

    override fun onMessageEvent(event: MessageEvent) {
        // Each event names a target activity class; comparing with javaClass lets a subclass react
        // only to events meant for it, and login or phone binding refetches the token so
        // updateToken can push it to the page.
        if (event is LoginSuccessEvent && javaClass == event.activityClass) {
            LogUtils.d("BridgeWebViewActivity--> LoginSuccessEvent")
            requestUserInfo()
        } else if (event is BindPhoneSuccessEvent && javaClass == event.activityClass) {
            requestUserInfo()
        } else if (event is NoticeH5Event && javaClass == event.activityClass) {
            webView?.callHandler("searchPrice", null) {
                LogUtils.d("BridgeWebViewActivity -> searchPrice: $it")
            }
        } else if (event is NoticeH5PayEvent && javaClass == event.activityClass) { //充值成功
            val popupView = getCurrentPopup()
            // When a popup is showing after a top-up, closing it is the only reaction; the page is
            // told about the payment only if no popup is shown.
            if (popupView?.isShow == true) {
                popupView.dismiss()
            } else {
                webView?.callHandler("paySuccess", null) {
                    LogUtils.d("BridgeWebViewActivity -> paySuccess: $it")
                }
            }
        } else if (event is NoticeAYBPayFailEvent && javaClass == event.activityClass) { //爱游币支付失败
            webView?.callHandler("paymentFailed", null) {
                LogUtils.d("BridgeWebViewActivity -> paymentFailed: $it")
            }
        }
    }

    /**
     * Applies the extra's proxy to all WebViews in the process; without an address or without
     * PROXY_OVERRIDE support nothing changes and pages load with normal routing.
     */
    private fun setProxy() {
        LogUtils.d("BridgeWebViewActivity -> setProxy() enter")
        val proxyAddress = intent.getStringExtra(EXTRA_PROXY_ADDR)
        if (TextUtils.isEmpty(proxyAddress)) {
            LogUtils.d("BridgeWebViewActivity -> WEB_PROXY_ADDR is null,return")
            return
        }
        if (WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            val proxyConfig = ProxyConfig.Builder()
                .addProxyRule(proxyAddress!!)
                .build()
            ProxyController.getInstance().setProxyOverride(proxyConfig, ProxyOverrideExecutor(proxyAddress)) {
                LogUtils.d("BridgeWebViewActivity ->setProxy, WebView代理扭转")
            }
        }
    }

    /**
     * A single direct rule returns all WebView traffic in the process to direct connections;
     * called only when the last proxied page closes.
     */
    private fun resetProxy() {
        LogUtils.d("BridgeWebViewActivity -> resetProxy")
        if (WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            val proxyConfig = ProxyConfig.Builder().addDirect().build()
            ProxyController.getInstance()
                .setProxyOverride(proxyConfig, ProxyResetExecutor()) {
                    LogUtils.d("BridgeWebViewActivity ->resetProxy, WebView代理扭转")
                }
        }
    }

    /**
     * Registers the named handlers the page can call; each receives the page's data string and a
     * JsCallback, and those that start a request keep the callback for the response method to
     * answer.
     */
    open fun registerJsHandlers() {
        LogUtils.d("BridgeWebViewActivity -> registerHandler()")
        if (webView == null)  {
            LogUtils.d("BridgeWebViewActivity -> webView is null, return")
            return
        }

        webView!!.run {
            // Without a stored token the user is sent to login; with one, the token is refetched
            // and, with no pending getUserInfo, updateToken pushes it to the page through
            // syncLogin.
            registerHandler("login") { _, _ ->
                LogUtils.d("BridgeWebViewActivity -> login: enter")
                if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                    toLogin()
                } else {
                    requestUserInfo()
                }
            }

            // Applies the same rules as the hardware back key.
            registerHandler("backPress") { _, _ ->
                LogUtils.d("BridgeWebViewActivity -> backpress: enter")
                onBackPressed()
            }

            registerHandler("closeActivity") { _, _ ->
                LogUtils.d("BridgeWebViewActivity -> backpress: enter")
                finish()
            }

            // Data is a bare URL; only trusted hosts may open a new bridge page, and that page
            // closes on back instead of walking history.
            registerHandler("newActivity") { data, _ ->
                LogUtils.d("BridgeWebViewActivity -> newActivity: data:$data")
                if (!isTrustedUrl(data)) return@registerHandler
                launch(this@BridgeWebViewActivity, data, isBackDirect = true)
            }

            // Data is JSON with url and isProxy; the current proxy address is passed on so a
            // proxied child can apply it. A missing isProxy or url throws and is only logged, so
            // nothing opens.
            registerHandler("newActivityV2") { data, _ ->
                try {
                    LogUtils.d("BridgeWebViewActivity -> newActivityV2: data:$data")
                    val json = JSONObject(data)
                    val isProxyPage = json.getBoolean("isProxy")
                    val url = json.getString("url")
                    if (!isTrustedUrl(url)) return@registerHandler
                    launch(
                        this@BridgeWebViewActivity,
                        url, isProxy = isProxyPage,
                        proxyAddr = intent.getStringExtra(EXTRA_PROXY_ADDR)
                    )
                } catch (e: Exception) {
                    LogUtils.d("BridgeWebViewActivity -> newActivityV2, exception: ${e.printStackTrace()}")
                }
            }

            registerHandler("getUserInfo") { _, function ->
                if (!isTrustedUrl(webView?.url)) return@registerHandler function.onCallBack("")
                if (tokenJson != null) {
                    LogUtils.d("BridgeWebViewActivity -> getUserInfo, function.onCallBack")
                    function.onCallBack(tokenJson.toString())
                } else {
                    LogUtils.d("BridgeWebViewActivity -> getUserInfo, tokenJsonObject is null")
                    if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                        userInfoCallback = function
                        requestUserInfo()
                    } else {
                        function.onCallBack("")
                    }
                }
            }

            // Starts the real-name check; handleRealNameResponse shows the popup when the stored
            // flag still says unverified.
            registerHandler("realNameAuth") { _, _ ->
                LogUtils.d("BridgeWebViewActivity -> realNameAuth: enter")
                HttpUtilV2.checkRealNameAuth(this@BridgeWebViewActivity)
            }

            registerHandler("addAccount") { data, function ->
                LogUtils.d("BridgeWebViewActivity -> addAccount: enter")
                // Stored before parsing so a malformed JSON string can still be answered with code
                // 500 in the catch.
                addAccountCallback = function
                try {
                    val json = JSONObject(data)
                    // optString gives an empty string for a missing key, and startSyncRequest
                    // sends nothing unless all three values are non-empty.
                    val steamId = json.optString("steamId")
                    val accountName = json.optString("accountName")
                    val accountPassword = json.optString("accountPassword")
                    showProtocolThenAddAccount(steamId, accountName, accountPassword)
                } catch (e: Exception) {
                    LogUtils.d("BridgeWebViewActivity -> addAccount: exception:" + e.message)
                    addAccountCallback?.onCallBack(JsonObject().apply {
                        addProperty("code", 500)
                        addProperty("message", e.message)
                    }.toString())
                    addAccountCallback = null
                }
            }

            registerHandler("isAliPayInstall") { _, function ->
                LogUtils.d("BridgeWebViewActivity -> isAliPayInstall")
                // Answers "1" or "0" from PayUtil.isAliPayInstalled.
                if (PayUtil.isAliPayInstalled(this@BridgeWebViewActivity)) {
                    LogUtils.d("BridgeWebViewActivity -> isAliPayInstall, return 1")
                    function?.onCallBack("1")
                } else {
                    LogUtils.d("BridgeWebViewActivity -> isAliPayInstall, return 0")
                    function?.onCallBack("0")
                }
            }

            registerHandler("isSync") { data, function ->
                LogUtils.d("BridgeWebViewActivity -> isSync: enter")
                syncCallback = function
                try {
                    val json = JSONObject(data)
                    val steamId = json.optString("steamId")
                    val accountName = json.optString("accountName")
                    val accountPassword = json.optString("accountPassword")
                    // REQUEST_SYNC_CHECK makes handleAddAccountResponse only check the local
                    // account database and answer "1" or "0".
                    startSyncRequest(steamId, accountName, accountPassword, REQUEST_SYNC_CHECK)
                } catch (e: Exception) {
                    LogUtils.d("BridgeWebViewActivity -> isSync: exception:" + e.message)
                    syncCallback = null
                }
            }

            registerHandler("startGame") { data, _ ->
                LogUtils.d("BridgeWebViewActivity -> startGame: data:$data")
                try {
                    val json = JSONObject(data)
                    val steamId = json.optString("steamId")
                    val queryType = json.optString("queryType")
                    // The REQUEST_START_GAME response opens GameDetailActivity through
                    // handleStartGameResponse.
                    HttpUtil.getGameBySteamId(this@BridgeWebViewActivity, steamId, queryType, REQUEST_START_GAME)
                } catch (e: Exception) {
                    LogUtils.d("BridgeWebViewActivity -> startGame: exception:" + e.message)
                }
            }

            registerHandler("isShowButton") { data, function ->
                LogUtils.d("BridgeWebViewActivity -> isShowButton: data:$data")
                showButtonCallback = function
                try {
                    val json = JSONObject(data)
                    val steamId = json.optString("steamId")
                    // An empty or non-numeric steamId throws in toLong; the catch clears the
                    // callback without answering.
                    HttpUtil.requestGameDetail(steamId.toLong(), this@BridgeWebViewActivity, REQUEST_SHOW_BUTTON)
                } catch (e: Exception) {
                    LogUtils.d("BridgeWebViewActivity -> isShowButton: exception:" + e.message)
                    showButtonCallback = null
                }
            }

            registerHandler("newActivitySLY") { data, _ ->
                try {
                    LogUtils.d("BridgeWebViewActivity -> newActivitySLY: data:$data")
                    val json = JSONObject(data)
                    val url = json.getString("url")
                    val title = json.getString("title")
                    // Opens a plain WebViewActivity with the given url and title; a missing key
                    // throws and is only logged.
                    WebViewActivity.start(this@BridgeWebViewActivity, url, title)
                } catch (e: Exception) {
                    LogUtils.d("BridgeWebViewActivity -> newActivitySLY, exception: ${e.printStackTrace()}")
                }
            }

            registerHandler("showBindPhone") { _, _ ->
                LogUtils.d("BridgeWebViewActivity -> showBindPhone: enter")
                val content = getString(R.string.bind_phone_popup_hint)
                showBindPhonePopup(content)
            }

            registerHandler("getSlyInfo") { data, function ->
                try {
                    LogUtils.d("BridgeWebViewActivity -> getSlyInfo: data:$data")
                    // Without a login token the page gets an empty answer.
                    if (!TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                        val json = JSONObject(data)
                        if (json.getString("key") == "") {
                            val user = AppUtil.currentUser
                            user?.let { function.onCallBack(user.balance) }
                        }
                    } else {
                        function.onCallBack("")
                    }
                } catch (e: Exception) {
                    LogUtils.d("BridgeWebViewActivity -> getSlyInfo, exception: ${e.printStackTrace()}")
                }
            }

            registerHandler("onPay") { data, _ ->
                try {
                    LogUtils.d("BridgeWebViewActivity -> onPayAYB: data:$data")
                    val json = JSONObject(data)
                    val price = json.getString("price")
                    val payStr = json.getString("payStr")
                    val user = AppUtil.currentUser
                    // A missing current user or balance throws here and lands in the catch, so no
                    // payment starts.
                    val ayb = BigDecimal(user?.balance!!)
                    val payPrice = BigDecimal(price)
                    // compareTo returns -1 only when the balance is below the price, e.g. balance
                    // 5.00 and price 10 sends the user to top-up and tells the page the payment
                    // failed; an equal balance goes on to pay.
                    if (ayb.compareTo(payPrice) == -1) { //余额不足，进入支付界面
                        openH5Page("/roomPay?key=room_gift_coin", type = 1)
                        ToastUtil.show("爱游币余额不足")

                        webView?.callHandler("paymentFailed", null) {
                            LogUtils.d("BridgeWebViewActivity -> paymentFailed: $it")
                        }
                    } else {
                        // The page's payStr is wrapped as external in a JSON string with
                        // pay_method "7" for NativePayHelper.
                        val obj = JsonObject()
                        obj.addProperty("pay_method", "7")
                        obj.addProperty("external", payStr)
                        val external = obj.toString()
                        if (SharedPreferenceUtil.isRealNameVerified()) {
                            NativePayHelper.getInstance().payWithScene(
                                this@BridgeWebViewActivity,
                                external,
                                "shop"
                            )
                        } else {
                            // The page is told the payment failed at once; the stored parameters
                            // are paid later by handleAuthOrPayResponse or PayCancelClickListener.
                            webView?.callHandler("paymentFailed", null) {
                                LogUtils.d("BridgeWebViewActivity -> paymentFailed: $it")
                            }
                            //保存支付参数，查询认证状态后再支付
                            savePayParamsAndRequest(external)
                        }
                    }
                } catch (e: Exception) {
                    LogUtils.d("BridgeWebViewActivity -> onPay, exception: ${e.printStackTrace()}")
                }
            }

            registerHandler("openPostDetail") { data, _ ->
                try {
                    LogUtils.d("BridgeWebViewActivity -> openPostDetail: data:$data")
                    val json = JSONObject(data)
                    val postId = json.getString("postId")
                    // A non-numeric postId throws in toLong and is only logged.
                    PostDetailActivity.start(this@BridgeWebViewActivity, postId.toLong())
                } catch (e: Exception) {
                    LogUtils.d("BridgeWebViewActivity -> openPostDetail, exception: ${e.printStackTrace()}")
                }
            }
        }
    }

    private fun setupWebViewClient(webView: WebView?) {
        LogUtils.d("BridgeWebViewActivity -> authRequestCommon enter")
        if (webView != null) {
            // The client holds this activity to read singleHostProxyTag, the proxy settings and
            // the timeout-report flag.
            webView.webViewClient = ProxyWebViewClient(webView, this)
        }
    }

    /**
     * Returns a file URI for the image, copying it into the external cache under a time-based name
     * with the original extension when its path needs percent-encoding.
     */
    open fun toCacheImageUri(imagePath: String): Uri? {
        if (TextUtils.isEmpty(imagePath)) {
            return null
        }

        var imageUri: Uri
        val extension = imagePath.lastIndexOf(".")
        // The substring keeps the dot, e.g. "a.jpg" yields ".jpg"; a path without a dot gets no
        // extension.
        val toPath = if (extension >= 0) {
            val imageExtension = imagePath.substring(extension)
            "${Utils.getApp().externalCacheDir?.path}${File.separator}${timestampSuffix()}$imageExtension"
        } else {
            "${Utils.getApp().externalCacheDir?.path}${File.separator}${timestampSuffix()}"
        }

        val fromFile = File(imagePath)
        imageUri = Uri.fromFile(fromFile)
        // Encoded and decoded paths differ in length only when characters were percent-encoded,
        // e.g. "/x/a b.jpg" encodes to "/x/a%20b.jpg", so such files are copied; if the copy fails
        // the original URI is returned.
        if (imageUri.encodedPath!!.length != imageUri.path!!.length) {
            if (FileUtils.copy(imagePath, toPath)) {
                imageUri = Uri.fromFile(File(toPath))
            }
        }

        return imageUri
    }

    private fun requestUserInfo() {
        // pid is the build channel for channel builds, otherwise the pid query parameter of the
        // market URL, or empty when it has none.
        val pid = if (AppUtil.isChannelBuild()) {
            ChannelUtil.getChannel(this)
        } else {
            val loadUrl = AppUtil.getMarketUrl()
            val uri = Uri.parse(loadUrl)
            uri.getQueryParameter("pid") ?: ""
        }
        // The response comes back as REQUEST_LOGIN_INFO, to updateToken on success or to error on
        // failure.
        HttpUtil.getLoginToken(this, pid, REQUEST_LOGIN_INFO)
    }

    private fun startSyncRequest(steamId: String, accountName: String, accountPassword: String, requestCode: Int) {
        // Sends nothing if any value is empty; the request code picks the branch taken in
        // handleAddAccountResponse.
        if (!TextUtils.isEmpty(steamId) && !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountPassword)) {
            HttpUtil.checkSteamAccount(this, steamId, accountName, accountPassword, requestCode)
        }
    }

    private fun savePayParamsAndRequest(payParams: String) {
        // Kept in the in-memory cache under "pay_params"; handleAuthOrPayResponse or
        // PayCancelClickListener reads and removes it.
        CacheMemoryStaticUtils.put("pay_params", payParams)
        HttpUtilV2.checkRealNameAuth(this, type = -3)
    }

    private fun showProtocolThenAddAccount(steamId: String, accountName: String, accountPassword: String) {
        // While the protocol flag is set, the request waits for the popup's OK button, which also
        // clears the flag so the popup is not shown again; closing it another way sends no
        // request.
        if (SharedPreferenceUtil.isShowAssistantProtocol()) {
            val protocolPopup = object : CommonPopupV2(
                this@BridgeWebViewActivity,
                "",
                "",
                "",
                "",
                true
            ) {

                override fun applySpan(messageTv: TextView) {
                    super.applySpan(messageTv)
                    // Puts the link title after the cached message text and makes it a click span
                    // that opens the protocol through AssistantProtocolClickListener.
                    SpanUtils.with(messageTv)
                        .append(
                            CacheDoubleStaticUtils.getString("XW_number_assistant_protocol").replace("《上号助手功能说明》", "")
                        )
                        .append("《上号助手功能说明》")
                        .setClickSpan(
                            Color.parseColor(""), false,
                            AssistantProtocolClickListener(this@BridgeWebViewActivity)
                        )
                        .create()
                }
            }

            protocolPopup.setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(v: View?) {
                    if (v?.id == R.id.btn_ok) {
                        SharedPreferenceUtil.setShowAssistantProtocol(false)

                        startSyncRequest(steamId, accountName, accountPassword, REQUEST_ADD_ACCOUNT)
                    }
                }
            })
            protocolPopup.showPopup()
        } else {
            startSyncRequest(steamId, accountName, accountPassword, REQUEST_ADD_ACCOUNT)
        }
    }

    private fun showGameDetailPopup(gameId: Long, gameName: String, content: String) {
        // OK-only popup whose OK button opens GameDetailActivity for the given game id.
        val commonPopup = CommonPopupV2(
            this@BridgeWebViewActivity,
            gameName,
            content,
            "",
            "",
            okOnly = true
        )
        commonPopup.setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(v: View?) {
                if (v?.id == R.id.btn_ok) {
                    GameDetailActivity.start(this@BridgeWebViewActivity, gameId)
                }
            }
        })
        commonPopup.showPopup()
    }

    fun handleAddAccountResponse(
        response: ResponseItem<JsonObject>?,
        accountName: String,
        accountPassword: String,
        requestCode: Int
    ) {
        // A null response or data returns without answering any pending callback.
        val data = response?.data ?: return

        // The sync check only reports whether the account already exists in the local database and
        // never writes.
        if (requestCode == REQUEST_SYNC_CHECK) {
            val accountDbInfo = AccountDBHelper.getInstance()
                ?.queryAccount(data.get("").asLong, accountName)
            if (accountDbInfo != null) {
                syncCallback?.onCallBack("1")
            } else {
                syncCallback?.onCallBack("0")
            }
            syncCallback = null
            return
        }

        val accountDbInfo = AccountDBHelper.getInstance()
            ?.queryAccount(data.get("").asLong, accountName)
        // An account already stored locally is not added again; the page gets code 500 and the
        // user sees a popup saying it is already synced.
        if (accountDbInfo != null) {
            showGameDetailPopup(
                data.get("").asLong,
                "",
                "该账号已同步，无需重复同步"
            )
            addAccountCallback?.onCallBack(JsonObject().apply {
                addProperty("code", 500)
                addProperty("message", "")
            }.toString())
            addAccountCallback = null
            return
        }

        // Without a cached public key, a key request is started and this attempt fails with code
        // 500, so a later attempt can encrypt.
        val accountPublic: AccountPublic = AppUtil.getAccountPublic() ?: run {
            HttpUtil.getAccountPublicKey(this@BridgeWebViewActivity)
            addAccountCallback?.onCallBack(JsonObject().apply {
                addProperty("code", 500)
                addProperty("message", "加密公钥获取失败")
            }.toString())
            addAccountCallback = null
            return
        }

        val account = MyAccountDBInfo().apply {
            setGameId(data.get("").asLong)
            setGameName(data.get("name").asString)
            setIconUrl(data.get("logo").asString)
            setType(1)
            setAccountName(accountName)
            // The plain password set here is replaced below by its RSA ciphertext before the
            // record is stored.
            setAccountPassword(accountPassword)
            // Encrypts with the Base64-decoded public key, 512 as the key size and PKCS1 padding,
            // returning Base64 text.
            val encryptData = EncryptUtils.encryptRSA2Base64(
                accountPassword.toByteArray(),
                EncodeUtils.base64Decode(accountPublic.publicKey),
                512,
                "RSA/None/PKCS1Padding"
            )
            setAccountPassword(String(encryptData))
            // The key version and plain password length are stored next to the ciphertext.
            setRsaVersion(accountPublic.version)
            setPasswordLength(accountPassword.length)
        }

        // The account is inserted before the page gets code 200 and the success popup is shown.
        AccountDBHelper.getInstance()?.insertAccount(account)
        addAccountCallback?.onCallBack(JsonObject().apply {
            addProperty("code", 200)
            addProperty("message", "添加账号成功")
        }.toString())
        addAccountCallback = null
        showGameDetailPopup(account.getGameId(), "",
            "恭喜您同步上号助手成功！\n点击下方立即开玩进入游戏吧")
    }

    fun handleAuthOrPayResponse(response: ResponseItem<JsonObject>?) {
        val data = response?.data ?: return
        // Auth types 1 and 2 show the real-name popup and leave the saved payment to
        // PayCancelClickListener; any other value pays at once with the saved parameters and
        // removes them.
        val authType = data.get("auth_type").asInt
        if (authType == 1 || authType == 2) {
            val popup = RealNameAuthPopup(this@BridgeWebViewActivity)
            popup.setOnMyClickListener(PayCancelClickListener(authType, this@BridgeWebViewActivity))
            popup.showPopup()
        } else {
            NativePayHelper.getInstance().pay(
                this@BridgeWebViewActivity,
                CacheMemoryStaticUtils.get("pay_params") as String
            )
            CacheMemoryStaticUtils.remove("pay_params")
        }
    }

    /**
     * Shows an explanation tip when either storage permission is missing, then requests both
     * either way; the result callback hides the tip.
     */
    private fun requestStoragePermission() {
        if (!PermissionX.isGranted(
                this@BridgeWebViewActivity,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) ||
            !PermissionX.isGranted(
                this@BridgeWebViewActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) { //无权限
            AppUtil.showPermissionTip(
                getString(R.string.permission_storage_float_title),
                getString(R.string.permission_storage_float_desc)
            )
        }

        PermissionX.init(this@BridgeWebViewActivity).permissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).request { all, _, _ ->
            AppUtil.hidePermissionTip()
            if (all) { //获取权限成功
                // One selectable image, matching the single Uri that onActivityResult delivers.
                openImagePicker(1)
            } else {
                // A refusal still answers the pending file input with null and shows a toast.
                deliverFileChooserResult(null)
                showToast(getString(R.string.permission_storage))
            }
        }
    }

    fun handleGameStatusResponse(response: ResponseItem<GameDetailBean>?) {
        val gameDetail = response?.data

        // Any status other than 0 answers "1"; a null response or data also gives a null status
        // and therefore "1".
        if (gameDetail?.status != 0) {
            showButtonCallback?.onCallBack("1")
        } else {
            showButtonCallback?.onCallBack("0")
        }

        showButtonCallback = null
    }

    fun handleStartGameResponse(response: ResponseItem<JsonObject>?, requestCode: Int) {
        val data = response?.data ?: return
        when (requestCode) {
            // Only REQUEST_START_GAME is handled; other codes are ignored.
            REQUEST_START_GAME -> {
                GameDetailActivity.start(this@BridgeWebViewActivity, data.get("").asLong)
            }
        }
    }

    private fun openImagePicker(maxSelectable: Int) {
        // Image-only picker with camera capture off and original-size selection on; the result
        // returns as REQUEST_PICK_IMAGE in onActivityResult.
        Matisse.from(this@BridgeWebViewActivity)
            .choose(MimeType.ofImage())
            .theme(R.style.Matisse_Dracula)
            .countable(false)
            .captureStrategy(CaptureStrategy(true, "$packageName.fileprovider", ""))
            .capture(false)
            .maxSelectable(maxSelectable)
            .gridExpectedSize(resources.getDimensionPixelSize(R.dimen.grid_expected_size))
            .addFilter(PickerImageFilter())
            .restrictOrientation(-1)
            .thumbnailScale(0.85f)
            .originalEnable(true)
            .maxOriginalSize(10)
            .imageEngine(PickerImageEngine())
            .forResult(REQUEST_PICK_IMAGE)
    }

    fun handleRealNameResponse(response: ResponseItem<JsonObject>?) {
        // Ignores the response body and relies on the stored verified flag.
        if (!SharedPreferenceUtil.isRealNameVerified()) {
            showRealNameAuthPopup()
        }
    }

    fun updateToken(response: ResponseItem<JsonObject>?) {
        // The response data is extended with device and app fields such as oaid, uuid, app_version
        // and os_type "3" before use.
        tokenJson = response?.data
        tokenJson?.addProperty("oaid", SharedPreferenceUtil.dssOaid)
        tokenJson?.addProperty("", HttpUtil.getDsspReport().yoo_OsVer)
        tokenJson?.addProperty("", "Android")
        tokenJson?.addProperty("uuid", SharedPreferenceUtil.dsspUuid)
        tokenJson?.addProperty("app_version", com.blankj.utilcode.util.AppUtils.getAppVersionName())
        tokenJson?.addProperty("os_type", "3")
        // A waiting getUserInfo call gets the token and is cleared; otherwise the token is pushed
        // to the page through syncLogin, which only sends to a trusted page.
        if (userInfoCallback != null) {
            LogUtils.d("BridgeWebViewActivity -> updateToken")
            if (tokenJson != null) {
                LogUtils.d("BridgeWebViewActivity -> getUserInfo, function.onCallBack")
                userInfoCallback?.onCallBack(tokenJson.toString())
            }
            userInfoCallback = null
        } else {
            syncLogin(tokenJson.toString())
        }
    }

    // 登录信息和新的桥接页只给本页打开的站点或超市站点，跳转到的支付等其他页面不给
    private fun isTrustedUrl(url: String?): Boolean {
        // Host match is case-insensitive against the host of loadUrl or the market host; a null
        // URL or one without a host is untrusted, so a payment page on another host gets no login
        // data.
        val host = Uri.parse(url ?: return false).host ?: return false
        return host.equals(Uri.parse(loadUrl ?: "").host, true) || host.equals(getLoadUrlHost(), true)
    }

    /**
     * Host of the market URL, or an empty string when that URL cannot be parsed.
     */
    internal fun getLoadUrlHost(): String {
        var loadUrlHost = ""
        try {
            loadUrlHost = URL(AppUtil.getMarketUrl()).host
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return loadUrlHost
    }

    /**
     * type 0 returns the host part and 1 the port part of steam_proxy_addr; without an app config,
     * or with a value that does not split into exactly two parts, e.g. "a:b:c", the default is
     * returned.
     */
    internal fun getProxyAddressPart(type: Int): String {
        val defaultValue = if (type == 0) {
            ""
        } else {
            ""
        }
        if (TextUtils.isEmpty(SharedPreferenceUtil.getAppConfig())) {
            return defaultValue
        }
        val config = GsonUtils.fromJson(SharedPreferenceUtil.getAppConfig(), Map::class.java) ?: return defaultValue
        try {
            // 代理地址格式为 host:port
            val parts = (config["steam_proxy_addr"] as String?)?.split(":")
            if (parts != null && parts.size == 2) {
                return parts[type]
            }
        } catch (e: Exception) {
        }
        return defaultValue
    }

    /**
     * Load timeout in milliseconds from the market_timeout config string, e.g. "8000" gives 8000;
     * without a config or that key the default is 5000.
     */
    private fun getLoadTimeout(): Int {
        if (TextUtils.isEmpty(SharedPreferenceUtil.getAppConfig())) {
            return 5000
        }
        val config = GsonUtils.fromJson(SharedPreferenceUtil.getAppConfig(), Map::class.java) ?: return 5000
        val timeout = config["market_timeout"] as String?
        return timeout?.toInt() ?: 5000
    }

    /**
     * Exact, case-sensitive match of the host against the comma-separated single_proxy_host list;
     * entries are not trimmed, so surrounding spaces prevent a match.
     */
    internal fun shouldProxyHost(hostIn: String?): Boolean {
        if (TextUtils.isEmpty(hostIn)) {
            return false
        }
        if (TextUtils.isEmpty(SharedPreferenceUtil.getAppConfig())) {
            return false
        }
        val config = GsonUtils.fromJson(SharedPreferenceUtil.getAppConfig(), Map::class.java) ?: return false
        try {
            // 以逗号分隔的需要走代理的域名
            val hosts = (config["single_proxy_host"] as String?)?.split(",")?.toMutableList()
            if (hosts != null && hosts.size > 0) {
                return hosts.contains(hostIn)
            }
        } catch (e: Exception) {
        }
        return false
    }

    private fun scheduleLoadTimeout() {
        // Arms the second stage with the same timeout as the first.
        timeoutHandler.sendEmptyMessageDelayed(proxyLoadTimeoutWhat, getLoadTimeout().toLong())
    }

    private fun timestampSuffix(): String {
        // The formatted current time names the cached image copy.
        val ts = Timestamp(System.currentTimeMillis())
        return "" + SimpleDateFormat("").format(ts)
    }

    private fun syncLogin(token: String) {
        // The token is only pushed while the current page is on a trusted host.
        if (!isTrustedUrl(webView?.url)) return
        webView?.callHandler("syncLogin", token) { data ->
            LogUtils.d("BridgeWebViewActivity -> syncLogin: $data")
        }
    }

    /**
     * Answers whichever upload callback is pending, preferring the array form; null tells the
     * WebView nothing was chosen, and the callback is cleared after one use.
     */
    private fun deliverFileChooserResult(imageUri: Uri?) {
        if (uploadMessageArray != null) {
            if (imageUri != null) {
                uploadMessageArray!!.onReceiveValue(arrayOf(imageUri))
            } else {
                uploadMessageArray!!.onReceiveValue(null)
            }
            uploadMessageArray = null
        } else if (uploadMessage != null) {
            if (imageUri != null) {
                uploadMessage!!.onReceiveValue(imageUri)
            } else {
                uploadMessage!!.onReceiveValue(null)
            }
            uploadMessage = null
        }
    }

    /**
     * The EXTRA keys are shared by launch and initView, and the REQUEST codes tag requests so
     * their responses and errors reach the right handler.
     */
    companion object {
        const val EXTRA_URL = "url"
        const val EXTRA_TITLE = "title"
        const val EXTRA_IS_PROXY = "is_proxy"
        const val EXTRA_IS_BACK_DIRECT = "isBackDirect"
        const val EXTRA_PROXY_ADDR = "proxy_addr"

        const val REQUEST_PICK_IMAGE = 23
        const val REQUEST_ADD_ACCOUNT = 36865
        const val REQUEST_SYNC_CHECK = 36866
        const val REQUEST_START_GAME = 36867
        const val REQUEST_SHOW_BUTTON = 36868
        const val REQUEST_LOGIN_INFO = 36869

        /**
         * Counts open pages that were started with the proxy extra, across all instances in the
         * process.
         */
        private var openProxyPages = 0

        fun launch(
            activity: Activity,
            url: String?,
            title: String? = "",
            isProxy: Boolean = false,
            proxyAddr: String? = "",
            isBackDirect: Boolean = false
        ) {
            val intent = Intent(activity, BridgeWebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_IS_PROXY, isProxy)
                .putExtra(EXTRA_IS_BACK_DIRECT, isBackDirect)
            // An empty proxyAddr is not put, so setProxy reads null and leaves routing unchanged.
            if (!TextUtils.isEmpty(proxyAddr)) {
                intent.putExtra(EXTRA_PROXY_ADDR, proxyAddr)
            }
            activity.startActivity(intent)
        }
    }
}
