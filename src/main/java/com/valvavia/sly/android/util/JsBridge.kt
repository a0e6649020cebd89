/*
 * Exposes methods to a WebView's JavaScript through @JavascriptInterface, so page scripts can read
 * request headers, signed parameters, client, device, version and user data as strings, and can
 * ask the app to log in, open a link, show a toast, save an image or show a purchase dialog. The
 * bridge holds the SlyActivity it serves and an optional RichEditor. Data calls build a value,
 * serialize it with GsonUtils, log it and return it. Action calls parse their JSON argument into a
 * map, read string keys and pass the work to the host activity, a popup or the private login,
 * dialog and permission helpers below.
 */
package com.valvavia.sly.android.util

import android.Manifest
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.JavascriptInterface
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.lxj.xpopup.util.XPopupUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.BaseStartGameActivity
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.view.RichEditor
import com.permissionx.guolindev.PermissionX
import com.lxj.xpopup.XPopup

/**
 * activity is an open var, so a subclass can replace the host screen; the toast and login actions
 * cast it to BaseActivity or BaseStartGameActivity and do nothing for any other host type.
 */
open class JsBridge(open var activity: SlyActivity, open val editor: RichEditor? = null) {

    /**
     * The rich-text editor of a post page, when the bridge serves one.
     */
    open fun getRichEditor(): RichEditor? = editor

    /**
     * BaseAndroidInterface -> getHttpHeader
     */
    @JavascriptInterface
    fun getHttpHeader(): String? {
        // Headers come from HttpUtil for this activity and reach JavaScript as one JSON object
        // string.
        val headers = HttpUtil.getHttpHeader(activity)
        val temp = GsonUtils.toJson(headers)
        LogUtils.d("BaseAndroidInterface -> getHttpHeader:$temp")
        return temp
    }

    /**
     * H5调用此接口添加本地签名参数
     */
    @JavascriptInterface
    fun getSignParams(json: String): String? {
        // Gson gives map values of any JSON type, so the cast only holds at the type level;
        // isToken must be sent as a string, and only case-insensitive "true" yields true, while a
        // missing key yields false.
        @Suppress("UNCHECKED_CAST")
        val map = GsonUtils.fromJson(json, MutableMap::class.java) as MutableMap<String, String>
        // 在map中取出是否带token参数做出处理，isToken移除
        val isTokenStr = map["isToken"] as String?
        val bool = isTokenStr?.toBoolean() ?: false
        // isToken and isChannel are removed before signing, so addCommonParams sees only the
        // request fields.
        map.remove("isToken")
        // isChannel移除
        map.remove("isChannel")
        // 增加签名参数和通用参数
        val headers = ApiRequestUtil.addCommonParams(map, bool)
        val temp = GsonUtils.toJson(headers)
        LogUtils.d("BaseAndroidInterface -> getSignParams $temp")
        return temp
    }

    /**
     * 客户端信息
     */
    @JavascriptInterface
    fun getClientInfo(): String {
        val info = GsonUtils.toJson(HttpUtil.getClientInfo())
        LogUtils.d("BaseAndroidInterface -> getClientInfo:$info")
        return info
    }

    /**
     * 返回app版本类型
     */
    @JavascriptInterface
    fun getVersionType(): String {
        // Always "0"; the method is not open, so subclasses cannot change it.
        return "0"
    }

    /**
     * 唤起原生登录浮窗
     */
    @JavascriptInterface
    fun login() {
        // JavascriptInterface methods run off the main thread, so the login check and any login UI
        // are posted to the UI thread.
        activity.runOnUiThread {
            showLoginDialog(this)
        }
    }

    /**
     * 打开网页
     */
    @JavascriptInterface
    fun openLink(json: String) {
        // When the parse yields null, the call returns without opening anything.
        val map = GsonUtils.fromJson(json, Map::class.java)
        if (map == null) {
            return
        }

        LogUtils.d("BaseAndroidInterface -> openLink json:$json")
        // A missing url or title becomes an empty string rather than stopping the launch.
        val url = map["url"] as String? ?: ""
        val title = map["title"] as String? ?: ""

        WebViewActivity.start(activity, url, title)
    }

    /**
     * 保存图片
     */
    @JavascriptInterface
    fun savePhoto(json: String) {
        val map = GsonUtils.fromJson(json, Map::class.java)
        if (map == null) {
            return
        }

        LogUtils.d("BaseAndroidInterface -> savePhoto json:$json")
        //网络图片地址
        val url = map["url"] as String? ?: return
        val list = arrayOf("", "")

        // The bottom list has no title or icons, uses custom layouts and has no preselected item
        // (-1); the text of the chosen entry goes to onSaveOptionSelected, and the popup is
        // destroyed on dismiss.
        XPopup.Builder(activity)
            .isDestroyOnDismiss(true)
            .asBottomList(
                null, list,
                null, -1,
                { _, text -> onSaveOptionSelected(this, url, text) },
                R.layout.bottom_list_view, R.layout.bottom_list_item_view
            )
            .show()
    }

    /**
     * Toast 提示
     */
    @JavascriptInterface
    fun showToast(json: String) {
        val map = GsonUtils.fromJson(json, Map::class.java)
        if (map == null) {
            return
        }

        LogUtils.d("BaseAndroidInterface -> showToast json:$json")
        // type arrives as a string and is converted with toInt: "1" shows a toast with the success
        // icon, "2" uses the default toast overload, and "0" or a missing type passes icon id 0;
        // any other number shows nothing, and non-numeric text throws NumberFormatException.
        val type = map["type"] as String?
        when (type?.toInt() ?: 0) {
            1-> {
                // Each branch makes the same call on whichever of the two base activity types
                // hosts the bridge; other hosts get no toast.
                if (activity is BaseActivity) {
                    (activity as BaseActivity).showToast(map["info"] as String?,R.mipmap.icon_tips_success)
                } else if (activity is BaseStartGameActivity) {
                    (activity as BaseStartGameActivity).showToast(map["info"] as String?,R.mipmap.icon_tips_success)
                }
            }
            2 -> {
                if (activity is BaseActivity) {
                    (activity as BaseActivity).showToast(map["info"] as String?)
                } else if (activity is BaseStartGameActivity) {
                    (activity as BaseStartGameActivity).showToast(map["info"] as String?)
                }
            }
            0 -> {
                if (activity is BaseActivity) {
                    (activity as BaseActivity).showToast(map["info"] as String?,0)
                } else if (activity is BaseStartGameActivity) {
                    (activity as BaseStartGameActivity).showToast(map["info"] as String?,0)
                }
            }
        }

    }

    /**
     * h5获取当前版本号
     */
    @JavascriptInterface
    fun getVersionName(): String? {
        return com.blankj.utilcode.util.AppUtils.getAppVersionName()
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    fun getUserInfo(): String? {
        // Returns the stored user value as is, with no JSON wrapping or logging.
        return SharedPreferenceUtil.user
    }


    /**
     * 设备信息
     */
    @JavascriptInterface
    fun getDeviceInfo(): String? {
        // Builds a three-key map: device_type, device_version (RELEASE, or "UNKNOWN" when null)
        // and network_type.
        val deviceInfo = HashMap<String, String>()
        val androidVersion = Build.VERSION.RELEASE ?: "UNKNOWN"
        var networkType = ""
        // Manufacturer and model are joined with no separator; "M" and "K2" give "MK2".
        val deviceType = Build.MANUFACTURER + Build.MODEL
        when (NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_2G -> networkType = ""
            NetworkUtils.NetworkType.NETWORK_3G -> networkType = ""
            NetworkUtils.NetworkType.NETWORK_4G -> networkType = ""
            NetworkUtils.NetworkType.NETWORK_5G -> networkType = ""
            NetworkUtils.NetworkType.NETWORK_WIFI -> networkType = ""
            else -> {}
        }
        deviceInfo["device_type"] = deviceType
        deviceInfo["device_version"] = androidVersion
        deviceInfo["network_type"] = networkType

        val temp = GsonUtils.toJson(deviceInfo)
        LogUtils.d("BaseAndroidInterface ->  -> deviceInfo $temp")
        return temp
    }

    /**
     * 加密敏感字段
     */
    @JavascriptInterface
    fun encryptSensitiveField(json: String): String {
        return AppUtil.encryptSensitiveField(json)
    }


    /**
     * The result is a string flag, "1" when AliPayUtil reports the app installed and "0"
     * otherwise.
     */
    @JavascriptInterface
    fun isAliPayInstall() :String{
        if (AliPayUtil.isInstalled(activity)) {
            LogUtils.d("BaseAndroidInterface -> isAliPayInstall, return 1")
            return "1"
        }else{
            LogUtils.d("BaseAndroidInterface -> isAliPayInstall, return 0")
            return "0"
        }
    } 

    @JavascriptInterface
    fun openBuyDialog(json: String) {
        // A null parse returns early; the dialog is shown on the current top activity, not on the
        // bridge's own activity, and only when that activity is a BaseActivity.
        val map = GsonUtils.fromJson(json, Map::class.java) ?: return
        LogUtils.d("openBuyDialog json:$json")
        val topActivity = ActivityUtils.getTopActivity()
        val topPopupActivity = if (topActivity is BaseActivity) {
            topActivity
        } else {
            null
        }
        // The tag falls back to the class simple name when logTag is null; with no BaseActivity on
        // top, the null name turns into the text "null".
        val tag = topPopupActivity?.logTag ?: topPopupActivity?.javaClass?.simpleName.toString()
        // The catch surrounds only the posting of the runnable; showPageDialog itself runs later
        // on the UI thread, outside this block.
        try {
            topPopupActivity?.runOnUiThread {
                showPageDialog(topPopupActivity, map)
            }
        } catch (e: Exception) {
            Log.e(tag, "openBuyDialog:", e)
        }
    }

    /**
     * 未登录（无token）时唤起登录
     */
    private fun showLoginDialog(jsBridge: JsBridge) {
        // Login starts only when no token is stored; when a token exists, the call does nothing.
        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
            if (jsBridge.activity is BaseActivity) {
                (jsBridge.activity as BaseActivity).toLogin()
            } else if (jsBridge.activity is BaseStartGameActivity) {
                (jsBridge.activity as BaseStartGameActivity).toLogin()
            }
        }
    }

    /**
     * 显示购买弹窗
     */
    private fun showPageDialog(activity: BaseActivity, map: Map<*, *>) {
        // pageHeight may be a number or a string: Gson numbers arrive as Double, so 80 and "80"
        // both give 80f, and a missing or unparsable value gives 60f, while the width is always
        // 100.
        val page = map["page"] as String?
        val heightPercent = map["pageHeight"]?.toString()?.toFloatOrNull() ?: 60f
        activity.showWebDialog(page, widthPercent = 100, heightPercent = heightPercent)
    }

    /**
     * 存储菜单选项选择
     */
    private fun onSaveOptionSelected(jsBridge: JsBridge, url: String, text: String) {
        if (text == "") {
            // When either storage permission is missing, an explanatory tip is shown before the
            // system request; onStoragePermissionResult hides it again.
            if (!PermissionX.isGranted(jsBridge.activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                || !PermissionX.isGranted(jsBridge.activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                val title =
                    jsBridge.activity.getString(R.string.permission_storage_float_title)
                val des =
                    jsBridge.activity.getString(R.string.permission_storage_float_desc)
                AppUtil.showPermissionTip(title, des)
            }

            // The request is made whether or not the permissions are already held; its result,
            // together with the url captured in savePhoto, goes to onStoragePermissionResult.
            PermissionX.init(jsBridge.activity)
                .permissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ).request { allGranted, grantedList, deniedList ->
                    onStoragePermissionResult(jsBridge, url, allGranted, grantedList, deniedList)
                }
        }
    }

    /**
     * 存储权限回调
     */
    private fun onStoragePermissionResult(
        jsBridge: JsBridge,
        url: String,
        allGranted: Boolean,
        grantedList: List<*>,
        deniedList: List<*>
    ) {
        // The tip is hidden first in both outcomes, matching the show in onSaveOptionSelected.
        AppUtil.hidePermissionTip()
        if (allGranted) {
            // The remote url is loaded through a SmartGlideImageLoader and the bitmap is written
            // to the album; if a permission is denied, a storage-permission toast is shown
            // instead.
            XPopupUtils.saveBmpToAlbum(jsBridge.activity, com.lxj.xpopup.util.SmartGlideImageLoader(), url)
        } else {
            ToastUtil.show(jsBridge.activity.resources.getString(R.string.permission_storage))
        }
    }
}
