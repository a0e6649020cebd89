/*
 * Hosts an H5 page in an AgentWeb WebView, locked to landscape or portrait, and exposes a
 * JavaScript bridge named "android" for payment, navigation, cache, version and toast calls.
 * launch puts the URL and orientation flag into the Intent, and initView reads them back, builds
 * the AgentWeb with the custom settings and registers JsBridge. Payment runs onPay, then
 * handlePay, then either a direct pay or savePayParamsAndRequest, and handleRealNameAuth later
 * consumes the cached "pay_params". State is shared through CacheMemoryStaticUtils keys such as
 * "pay_params", "callbackFunctionName" and "is_new_version". Back presses are first offered to the
 * page through goBackPage.
 */
package com.valvavia.sly.android.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.allenliu.versionchecklib.utils.FileHelper
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.FileUtils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.AbsAgentWebSettings
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.RealNameTaskDetailBean
import com.valvavia.sly.android.common.NativePayHelper
import com.valvavia.sly.android.dialog.RealNameAuthPopup
import com.valvavia.sly.android.dialog.RealNameDetainPopup
import com.valvavia.sly.android.event.ClosePayPageEvent
import com.valvavia.sly.android.event.ExitGameEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.NoticeH5PayEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.EventTracker
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import com.valvavia.sly.android.view.SlyWebViewClient
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import java.io.File
import listener.OnMyClickListener

/**
 * @description: 横屏h5 activity
 */
class WebViewLandscapeActivity : BaseActivity() {

    /**
     * The extra keys here are written by launch and read by initView, so both sides must use the
     * same constants.
     */
    companion object {
        const val TAG = "WebViewActivity"
        const val URL_KEY = "url"
        const val IS_LANDSCAPE_KEY = "is_landscape"


        /**
         * JvmOverloads generates a Java overload without isLandscape, which defaults to true. A
         * null url is stored as-is and reaches AgentWeb's go unchanged.
         */
        @JvmOverloads
        fun launch(activity: Activity, url: String?, isLandscape: Boolean = true) {
            // Started from the caller Activity with no flags, so each call pushes a new instance
            // onto that task.
            val intent = Intent(activity, WebViewLandscapeActivity::class.java)
            intent.putExtra(URL_KEY, url)
            intent.putExtra(IS_LANDSCAPE_KEY, isLandscape)
            activity.startActivity(intent)
        }

    }


    /**
     * Hides both the status and navigation bars and goes full screen, so the page gets the whole
     * display in either orientation.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this).apply {
            hideBar(BarHide.FLAG_HIDE_BAR)
            fullScreen(true)
            init()
        }
    }

    /**
     * Stays null until initView runs. Every later use goes through safe calls, so bridge calls or
     * events arriving earlier do nothing.
     */
    private var agentWeb: AgentWeb? = null

    private var url: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view_landscape
    }

    /**
     * 是否为横屏h5
     */
    var isLandscape = true
        /**
         * Written only in initView from the intent extra. It stays true when the extra is absent.
         */
        private set

    /**
     * Each override logs and then delegates to SlyWebViewClient, so page-start and URL-override
     * behaviour is exactly the parent's.
     */
    val webViewClient: SlyWebViewClient = object : SlyWebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            LogUtils.d("${logTag} -> mAgentWeb:onPageStarted url:$url")
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            LogUtils.d("${logTag} -> mAgentWeb:shouldOverrideUrlLoading enter")
            return super.shouldOverrideUrlLoading(view, request)
        }
    }

    /**
     * Passed to the AgentWeb builder in initView. This is how the user-agent suffix reaches the
     * WebView.
     */
    val agentWebSettings: AbsAgentWebSettings = AgentWebSettingsImpl()

    override fun initView() {
        isLandscape = intent.getBooleanExtra(IS_LANDSCAPE_KEY, true)
        // Orientation is requested before the WebView is built, so the page loads in its final
        // orientation.
        requestedOrientation = if (isLandscape) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        url = intent.getStringExtra(URL_KEY)
        // Fills web_container at full size (-1 is MATCH_PARENT). It uses strict security checks
        // and asks before opening other apps. Unknown URL schemes are intercepted, and
        // load_error_view is shown when the main frame fails.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<ViewGroup>(R.id.web_container), FrameLayout.LayoutParams(-1, -1))
                .closeIndicator()
                .setAgentWebWebSettings(agentWebSettings)
                .setPermissionInterceptor { requestUrl, permissions, action ->
                    onPermissionRequest(requestUrl, permissions, action)
                }
                .setMainFrameErrorView(R.layout.load_error_view, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(url)
        // Registered after go(url), under the name "android", so the page calls these methods as
        // window.android.
        agentWeb?.jsInterfaceHolder?.addJavaObject("android", JsBridge())
        // Font sizes are in points. The minimum of 6 stops page CSS from rendering text smaller
        // than that.
        agentWeb?.webCreator?.webView?.settings?.minimumFontSize = 6
        agentWeb?.webCreator?.webView?.settings?.defaultFontSize = 10
        agentWeb?.webCreator?.webView?.overScrollMode = View.OVER_SCROLL_NEVER
        agentWeb?.webCreator?.webView?.settings?.setGeolocationEnabled(false)
        // Both the WebView and its parent are made fully transparent, so transparent areas of the
        // page show the activity's layout behind them.
        agentWeb?.webCreator?.webView?.setBackgroundColor(Color.argb(0, 0, 0, 0))
        (agentWeb?.webCreator?.webView?.parent as? View)?.setBackgroundColor(Color.argb(0, 0, 0, 0))

    }


    /**
     * Methods annotated with JavascriptInterface are called on a WebView background thread, not
     * the main thread. For that reason, anything touching views, dialogs or finishing is wrapped
     * in runOnUiThread.
     */
    inner class JsBridge : com.valvavia.sly.android.util.JsBridge(this@WebViewLandscapeActivity) {

        /**
         * 取消加载webview
         */
        private fun finishWithCode(activity: WebViewLandscapeActivity) {
            activity.end(-3)
        }

        /**
         * 检查版本更新
         */
        private fun showCheckUpdate(activity: WebViewLandscapeActivity) {
            activity.checkAppUpdate(false)
        }

        /**
         * 游戏支付(从webview支付)
         *
         * @param activity
         * @param json
         */
        private fun handlePay(activity: WebViewLandscapeActivity, json: String) {
            // Once real-name auth is recorded as done, payment starts at once. Otherwise the
            // params are cached and the real-name check runs first.
            if (SharedPreferenceUtil.realNameAuthStatus) {
                NativePayHelper.getInstance().pay(activity, json)
            } else {
                activity.savePayParamsAndRequest(json)
            }
        }

        /**
         * 游戏支付（通过sdk支付）
         *
         * @param activity
         * @param json
         */
        private fun payGame(activity: WebViewLandscapeActivity, json: String) {
            NativePayHelper.getInstance().paySdk(activity, json, "game")
        }

        /**
         * 取消加载
         */
        @JavascriptInterface
        fun cancelLoading() {
            LogUtils.iTag(logTag,"cancelLoading")
            // Finishing with a result code must happen on the UI thread.
            runOnUiThread {
                finishWithCode(this@WebViewLandscapeActivity)
            }
        }

        /**
         * 清除缓存
         */
        @JavascriptInterface
        fun cleanCache() {
            // File deletion runs on the bridge thread inside the outer try. Clearing the WebView
            // cache must run on the UI thread, so it has its own try. The success toast appears
            // only after both steps complete.
            try {
                CleanUtils.cleanInternalCache()
                CleanUtils.cleanInternalFiles()
                CleanUtils.cleanInternalDbs()
                CleanUtils.cleanExternalCache()
                CleanUtils.cleanCustomDir(FileHelper.getDownloadApkCachePath(this@WebViewLandscapeActivity))
                runOnUiThread {
                    try {
                        agentWeb?.clearWebCache()
                        ToastUtil.showSuccess("缓存已清除")
                    } catch (e: Exception) {
                        LogUtils.d(TAG+" -> cleanCache ex:${e.message}")
                        ToastUtil.showFail("缓存清除失败")
                    }
                }
            } catch (e: Exception) {
                LogUtils.d(TAG+" -> cleanCache ex:${e.message}")
                ToastUtil.showFail("缓存清除失败")
            }
        }

        /**
         * 上报打点数据
         */
        @JavascriptInterface
        fun clickReport(json: String) {
            LogUtils.iTag(logTag,"clickReport",json)
            // The raw JSON string is forwarded without parsing, so its format is defined by
            // EventTracker.
            EventTracker.trackEvent(json)
        }


        @JavascriptInterface
        fun startActivity(json: String) {
            // If the JSON does not parse into a map, the method returns silently. For example,
            // {"url":"/a","title":"T"} opens HttpUtil.buildUrl("/a") with title "T" and
            // fitsSystemWindows 0. A missing fitsSystemWindows defaults to "0", while a
            // non-numeric string makes toInt throw.
            val map: MutableMap<String, String?> = GsonUtils.fromJson(json, MutableMap::class.java) as? MutableMap<String, String?>
                    ?: return
            LogUtils.d("url:${map["url"] ?: ""},title:${map["title"] ?: ""}, fitsSystemWindows：${map["fitsSystemWindows"] ?: ""}")
            WebViewActivity.start(this@WebViewLandscapeActivity, HttpUtil.buildUrl(map["url"] ?: ""),
                    map["title"] ?: "",
                    fitsSystemWindows = (map["fitsSystemWindows"] ?: "0").toInt())
        }

        /**
         * 打开页面，支持代理、黑名单设置
         *
         */
        @JavascriptInterface
        fun startActivityV2(json: String) {
            val map: MutableMap<String, String?> = GsonUtils.fromJson(json, MutableMap::class.java) as? MutableMap<String, String?>
                    ?: return
            LogUtils.d("url:${map["url"] ?: ""},title:${map["title"] ?: ""}, " +
                    "fitsSystemWindows：${map["fitsSystemWindows"] ?: ""}, proxyUrl:${map["proxyUrl"]}")
            // Unlike startActivity, the url is passed as given, without HttpUtil.buildUrl. A
            // missing proxyUrl becomes "", and byPassRule may stay null.
            WebViewActivity.start(this@WebViewLandscapeActivity,
                    map["url"] ?: "",
                    map["title"] ?: "",
                    fitsSystemWindows = (map["fitsSystemWindows"] ?: "0").toInt(),
                    proxyUrl = map["proxyUrl"] ?: "",
                    byPassRule = map["byPassRule"])
        }

        /**
         * 是否为最新版本
         */
        @JavascriptInterface
        fun isNewVersion(): Int {
            // The value is read as Number, so an Int or a Double stored under "is_new_version"
            // both work. A missing key yields 0.
            return (CacheMemoryStaticUtils.get("is_new_version", 0) as Number).toInt()
        }

        /**
         * 获取最新版本名称
         */
        @JavascriptInterface
        fun getNewVersionName(): String {
            // Returns "" when no version name has been cached.
            return CacheMemoryStaticUtils.get("new_version_name_show", "")
        }

        /**
         * 打开新的横屏页面
         *
         */
        @JavascriptInterface
        fun startActivityLucency(uri: String) {
            // Opens another instance of this activity through launch's default isLandscape = true,
            // on the URL built by HttpUtil.buildLucencyUrl.
            launch(this@WebViewLandscapeActivity, HttpUtil.buildLucencyUrl(uri))
        }

        @JavascriptInterface
        fun showAppToast(json: String) {
            LogUtils.iTag(logTag, "showToast json=$json")
            val map: MutableMap<String, Any?> = GsonUtils.fromJson(json, MutableMap::class.java) as? MutableMap<String, Any?>
                    ?: return
            // Only "success" and "fail" are special. Any other status, including a missing one,
            // shows an info toast, and content may be null.
            when (map["status"] as String?) {
                "success" -> {//提示成功
                    ToastUtil.showSuccess(map["content"] as String?)
                }
                "fail" -> {//提示失败
                    ToastUtil.showFail(map["content"] as String?)
                }
                else -> {//提示一般
                    ToastUtil.showInfo(map["content"] as String?)
                }
            }
        }

        /**
         * 退出账号
         *
         */
        @JavascriptInterface
        fun exitAppLogin() {
            logout()
        }

        /**
         * 获取设备型号
         *
         * @return
         */

        @JavascriptInterface
        fun getDeviceModel(): String? {
            return DeviceUtils.getModel()
        }

        /**
         * 查询应用是否有悬浮窗权限
         * 0 关闭  1 打开  2 安卓版本小于6.0不需要权限 默认展示
         *
         * @return
         */
        @JavascriptInterface
        fun getOverlaysPermission(): Int {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                // Only API 23 and above have a runtime overlay permission to query.
                return if (AppUtil.hasOverlayPermission(this@WebViewLandscapeActivity)) 1 else 0
            }
            return 2
        }

        @JavascriptInterface
        fun getCacheSize(): String? {
            // Sums six locations: cache, files, external cache, databases, the APK download cache
            // and the AgentWeb cache. Each length is clamped at zero, so a negative result for one
            // location cannot lower the total. The sum is then formatted as a readable size.
            return com.blankj.utilcode.util.ConvertUtils.byte2FitMemorySize(FileUtils.getLength(Utils.getApp().cacheDir).coerceAtLeast(0L) +
                    FileUtils.getLength(Utils.getApp().filesDir).coerceAtLeast(0L) +
                    FileUtils.getLength(Utils.getApp().externalCacheDir).coerceAtLeast(0L) +
                    FileUtils.getLength(File(Utils.getApp().filesDir.parent, "databases")).coerceAtLeast(0L) +
                    FileUtils.getLength(FileHelper.getDownloadApkCachePath(this@WebViewLandscapeActivity)).coerceAtLeast(0L) +
                    FileUtils.getLength(AgentWebConfig.getCachePath(this@WebViewLandscapeActivity)).coerceAtLeast(0L))
        }

        @JavascriptInterface
        fun onPay(json: String) {
            LogUtils.d("WebViewActivity -> onPay():$json")
            // Moved to the UI thread because both payment paths may show dialogs or start payment
            // UI.
            runOnUiThread {
                handlePay(this@WebViewLandscapeActivity, json)
            }
        }


        /**
         * sdk支付
         *
         * @param json 支付参数
         */
        @JavascriptInterface
        fun onPaySdk(json: String) {
            LogUtils.d("WebViewActivity -> onPaySdk():$json")
            runOnUiThread {
                // Always the SDK path tagged "game". It skips the real-name check that onPay
                // performs.
                payGame(this@WebViewLandscapeActivity, json)
            }
        }


        @JavascriptInterface
        fun checkUpdate() {
            runOnUiThread {
                // Passes false to checkAppUpdate on the UI thread.
                showCheckUpdate(this@WebViewLandscapeActivity)
            }
        }

        /**
         * 关闭activity
         *
         */
        @JavascriptInterface
        fun finish() {
            LogUtils.d(TAG+" --> JavascriptInterface:finish()")
            // Called straight from the bridge thread, without runOnUiThread.
            this@WebViewLandscapeActivity.finish()
        }
    }

    fun savePayParamsAndRequest(json: String) {
        // The params are kept only in the in-memory cache until handleRealNameAuth or
        // PayDialogClickListener reads and removes them. The check is then requested with type -3.
        CacheMemoryStaticUtils.put("pay_params", json)
        HttpUtilV2.checkRealNameAuth(this@WebViewLandscapeActivity, type = -3)
    }

    /**
     * Nothing happens for a null item or null data. With auth_type 1 or 2 the auth popup opens,
     * and any other value pays with the cached params at once. On cancel, a stored task detail
     * with status 0 shows the detain popup and returns, leaving "pay_params" cached. Otherwise,
     * with auth_type 1 cancel still pays, and with auth_type 2 cancel pays nothing.
     */
    fun handleRealNameAuth(item: ResponseItem<com.google.gson.JsonObject>?) {
        if (item != null) {
            val data = item.data
            if (data != null) {
                val authType = data.get("auth_type").asInt // 1、2: 弹出实名认证框，其他: 直接支付
                if (authType == 1 || authType == 2) {
                    val popup = RealNameAuthPopup(this@WebViewLandscapeActivity, false)
                    popup.setOnMyClickListener(object : OnMyClickListener {
                        override fun onClick(v: View?) {
                            if (v?.id == R.id.cancel_tv) {
                                if (!SharedPreferenceUtil.realNameTaskDetail.isNullOrEmpty()) {
                                    val fromJson = GsonUtils.fromJson(SharedPreferenceUtil.realNameTaskDetail, RealNameTaskDetailBean::class.java)
                                    if (fromJson != null
                                            && fromJson.status == 0) {
                                        RealNameDetainPopup(this@WebViewLandscapeActivity).also {
                                            it.setOnMyClickListener(PayDialogClickListener(authType, this@WebViewLandscapeActivity))
                                            it.showPopup()
                                        }
                                        return
                                    }
                                }
                                if (authType == 1) {
                                    // Removing the key after paying keeps a later payment from
                                    // reusing these params.
                                    NativePayHelper.getInstance().pay(this@WebViewLandscapeActivity, CacheMemoryStaticUtils.get("pay_params") as String)
                                    CacheMemoryStaticUtils.remove("pay_params")
                                }
                            }
                        }
                    })
                    popup.showPopup()
                } else {
                    // Any auth type other than 1 or 2 needs no popup, so the cached order is paid
                    // right away.
                    NativePayHelper.getInstance().pay(this@WebViewLandscapeActivity, CacheMemoryStaticUtils.get("pay_params") as String)
                    CacheMemoryStaticUtils.remove("pay_params")
                }
            }
        }
    }

    /**
     * Handles clicks on the detain popup. Only btn_cancel with authType 1 pays and clears
     * "pay_params". Other buttons, or authType 2, leave the cache untouched.
     */
    private class PayDialogClickListener(private val authType: Int, private val activity: WebViewLandscapeActivity) : OnMyClickListener {

        override fun onClick(v: View?) {
            if (v?.id == R.id.btn_cancel) {
                if (authType == 1) {
                    NativePayHelper.getInstance().pay(activity, CacheMemoryStaticUtils.get("pay_params") as String)
                    CacheMemoryStaticUtils.remove("pay_params")
                }
            }
        }

    }

    class AgentWebSettingsImpl : AbsAgentWebSettings() {

        override fun bindAgentWebSupport(agentWeb: AgentWeb?) {

        }

        /**
         * The base class configures the settings first. The app's suffix is then appended to the
         * existing user-agent, so the server sees the default string plus the app marker.
         */
        override fun toSetting(webView: WebView?): IAgentWebSettings<*> {
            val toSetting = super.toSetting(webView)
            toSetting.webSettings.userAgentString = toSetting.webSettings.userAgentString + AppUtil.getUserAgentSuffix()
            return toSetting
        }

    }

    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        when (messageEvent) {
            is NoticeH5PayEvent -> {
                // The page registers a JS function name under "callbackFunctionName". It is called
                // with no arguments, and that key and "type" are cleared even when no name was
                // cached.
                val methodName = CacheMemoryStaticUtils.get("callbackFunctionName") as String?
                if (methodName != null) {
                    agentWeb?.jsAccessEntrace?.quickCallJs("$methodName()")
                }
                CacheMemoryStaticUtils.remove("callbackFunctionName")
                CacheMemoryStaticUtils.remove("type")
            }
            is ClosePayPageEvent -> {
                LogUtils.d("${logTag} -> ClosePayPageEvent")
                finish()
            }
            is ExitGameEvent -> {
                // Many instances may receive ExitGameEvent. Only those whose runtime class matches
                // the event's activityClass close.
                if (javaClass == messageEvent.activityClass) {
                    finish()
                }
            }
        }
    }

    private fun onPermissionRequest(url: String?, permissions: kotlin.Array<out String>?, action: String?): Boolean {
        // Returns false for every URL, permission set and action, whatever the input.
        return false
    }

    /**
     * super is not called here. The page is asked through goBackPage, and the result arrives
     * asynchronously in onGoBackPageResult.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        agentWeb?.jsAccessEntrace?.quickCallJs("goBackPage", ValueCallback<String> {
            onGoBackPageResult(it)
        })
    }

    private fun onGoBackPageResult(result: String?) {
        Log.i(logTag, "goBackPage:$result")
        // JavaScript results arrive JSON-encoded, so a string "1" from the page comes back as
        // "\"1\"" and keeps the activity open. Anything else closes it, including null, an
        // unquoted number 1 or a missing function.
        if (result != "\"1\"") {// 若结果不为1，则允许关闭父页面
            superOnBackPressed()
        }
    }

    /**
     * Public wrapper that reaches the base back handling, which the override above otherwise
     * hides.
     */
    fun superOnBackPressed() {
        super.onBackPressed()
    }
}
