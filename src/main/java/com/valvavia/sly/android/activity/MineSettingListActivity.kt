/*
 * Builds the settings screen: initView fills each row's status text (floating-ball permission,
 * cache size, decode type, real-name and youth-mode state) and shows the account-only rows when a
 * user is signed in, while bindListener wires each row to a screen, web page, popup or bottom
 * sheet. Decode choices are written back to the SDK's global game config, and cache clearing and
 * logout go through confirmation popups. Events, the overlay-permission result and the two
 * onRequest...Success handlers re-run parts of that refresh. Login or phone-binding events aimed
 * at this class re-run initView two seconds later.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import com.allenliu.versionchecklib.utils.FileHelper
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.google.gson.JsonObject
import com.just.agentweb.AgentWebConfig
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.RoomSpecialEffectSettingActivity
import com.valvavia.sly.android.bean.RealNameTaskDetailBean
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.dialog.CommonPopup
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.RealNameAuthPopup
import com.valvavia.sly.android.dialog.room.RoomEditPopup
import com.valvavia.sly.android.event.BindPhoneSuccessEvent
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.RefreshRealNameAuthEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.sdk.SlySdk
import com.valvavia.sly.android.sdk.bean.GlobalGameConfig
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import kotlinx.android.synthetic.main.activity_mine_setting_list.*
import listener.OnViewClickListener
import listener.OnMyClickListener
import com.lxj.xpopup.XPopup
import java.io.File

class MineSettingListActivity : BaseActivity() {

    /**
     * Set only by onRequestRoomInfoSuccess and handed to RoomEditPopup. It stays null until a
     * response carries a ddRid, and until then this class never makes the room-info row visible.
     */
    private var roomId: String? = null

    //去设置悬浮球权限 请求码
    private var overlayRequestCode = 0x0111

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_setting_list
    }

    /**
     * A stored status of 0 reads as off and any other value as on. Passing true also opens the
     * youth-mode screen after the label is set; initView calls it with the default false.
     */
    fun refreshYouthModelStatus(isLaunchSettingPage: Boolean = false) {
        setting_ym_message.text =
                if (SharedPreferenceUtil.youthModeStatus == 0) "未开启" else "已开启"
        if (isLaunchSettingPage) {
            YouthModelActivity.start(this)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event) {
            is RefreshRealNameAuthEvent -> {
                refreshRealNameAuthStatus()
            }
            // 登录成功
            is LoginSuccessEvent -> {
                // Only events whose activityClass is this screen trigger a refresh. initView is
                // re-run two seconds later on the handler, and nothing happens at all if handler
                // is null.
                if (MineSettingListActivity::class.java == event.activityClass) {
                    handler?.postDelayed({
                        initView()
                    }, 2 * 1000)
                }
            }

            // 绑定手机成功
            is BindPhoneSuccessEvent -> {
                if (MineSettingListActivity::class.java == event.activityClass) {
                    handler?.postDelayed({
                        initView()
                    }, 2 * 1000)
                }
            }
        }
    }

    /**
     * Every step overwrites view state rather than adding to it, so the delayed calls from
     * onMessageEvent can repeat it any number of times. It ends by asking HttpUtil for the user
     * info.
     */
    override fun initView() {
        // 重置悬浮球配置
        refreshSortBallView()
        // 刷新缓存
        setting_cache_message.text = getCacheSizeText()
        // 解码类型设置
        var globalGameConfig = SlySdk.getGlobalGameConfig()
        // 2 shows hard decoding and 3 soft decoding; 1, any other value, or a null config all fall
        // to adaptive. These are the values saveDecodeType writes.
        setting_gd_message.text = when (globalGameConfig?.decodeType) {
            2 -> "硬解码"
            3 -> "软解码"
            else -> "自适应"
        }
        // 是否展示 帐号，实名认证，退出操作
        if (AppUtil.currentUser != null) {
            setting_account.visibility = View.VISIBLE
            setting_logout.visibility = View.VISIBLE
            setting_real_name_auth.visibility = View.VISIBLE
            setting_young_model.visibility = View.VISIBLE
            setting_assistant.visibility = View.VISIBLE
            new_message_notify.visibility = View.VISIBLE
        } else {
            setting_account.visibility = View.GONE
            setting_logout.visibility = View.GONE
            setting_real_name_auth.visibility = View.GONE
            setting_young_model.visibility = View.GONE
            setting_assistant.visibility = View.GONE
            new_message_notify.visibility = View.GONE
        }
        refreshRealNameAuthStatus()
        refreshYouthModelStatus()
        requestUserInfo()
    }

    override fun initTitle() {
        super.initTitle()
        initTitleBar(resources.getString(R.string.setting), true, showLine = true)
    }

    /**
     * Returns true for every request id, including the -4 id used by requestConfig.
     */
    override fun isLoadingEnable(requestId: Int): Boolean {
        return true
    }

    override fun bindListener() {
        // The system page's result comes back through onActivityResult with overlayRequestCode,
        // which refreshes this row.
        setting_sort_ball.setOnClickListener({
            openOverlayPermissionSettings()
        })

        setting_account.setOnClickListener({
            MineAccountSettingActivity.start(this)
        })

        setting_privacy.setOnClickListener({
            MinePrivacySettingActivity.launch(this)
        })

        setting_young_model.setOnClickListener({
            HttpUtil.openYouthMode(this)
        })

        setting_clean_cache.setOnClickListener({ showClearCacheDialog() })

        setting_logout.setOnClickListener({ showLogoutDialog() })

        setting_real_name_auth.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                HttpUtil.openRealNameAuth(this@MineSettingListActivity)
            }
        })
        new_message_notify.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                MineNewMessageNofity.start(this@MineSettingListActivity)
            }
        })
        setting_assistant.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                AssistantActivity.start(this@MineSettingListActivity)
            }
        })
        setting_person_info.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                WebViewActivity.start(
                    this@MineSettingListActivity,
                    HttpUtil.buildUrl("/collectionChecklist")
                )
            }
        })
        setting_person_info_third.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                WebViewActivity.start(
                    this@MineSettingListActivity,
                    HttpUtil.buildUrl("/collectionChecklist/thridParty")
                )
            }
        })

        setting_room_effect.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                RoomSpecialEffectSettingActivity.start(this@MineSettingListActivity)
            }
        })

        setting_game_decode.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                showDecodeTypeDialog()
            }
        })
        setting_room_info.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                // roomId is passed as it stands, possibly null. The callback lambda only shows a
                // success toast.
                RoomEditPopup(this@MineSettingListActivity, roomId) {
                    ToastUtil.show("房间信息设置成功")
                }.showPopup()
            }
        })
        setting_privacy_sub.setOnClickListener({
            MinePrivacySettingSubActivity.launch(this)
        })

    }

    /**
     * The option texts here are exactly the keys saveDecodeType matches on. If one changes without
     * the other, that choice leaves decodeType unchanged while the label and toast still show the
     * new text.
     */
    fun showDecodeTypeDialog() {
        XPopup.Builder(this).isLightStatusBar(true).asBottomList(
            null,
            arrayOf("自适应", "软解码", "硬解码"),
            null,
            -1,
            { _, text ->
                saveDecodeType(text)
            },
            R.layout.bottom_list_view,
            R.layout.bottom_list_item_view
        ).show()
    }

    private fun saveDecodeType(text: String) {
        val globalGameConfig: GlobalGameConfig? = SlySdk.getGlobalGameConfig()
        // Example: picking soft decoding stores 3, which initView later maps back to the same
        // label. With a null config every assignment is skipped and null is passed to
        // saveGlobalGameConfig.
        when (text) {
            "自适应" -> globalGameConfig?.decodeType = 1
            "软解码" -> globalGameConfig?.decodeType = 3
            "硬解码" -> globalGameConfig?.decodeType = 2
        }
        SlySdk.saveGlobalGameConfig(globalGameConfig)
        setting_gd_message.text = text
        ToastUtil.show("已切换为$text")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored, so the permission is re-read whether the user granted it, refused
        // it or just backed out.
        if (overlayRequestCode == requestCode) {
            refreshSortBallView()
        }
    }

    /** 刷新浮动球配置 **/
    fun refreshSortBallView() {
        // 重置悬浮球配置
        var sortBallState = getSortBallState()
        // State 2 hides the row entirely. Otherwise the subtext shows open for state 1 and closed
        // for state 0.
        if (sortBallState == 2) {
            setting_sort_ball.visibility = View.GONE
        } else {
            setting_sort_ball.visibility = View.VISIBLE
            if (sortBallState == 1) {
                setting_sort_ball_subtext.text =
                        resources.getString(R.string.mine_setting_sort_ball_open)
            } else {
                setting_sort_ball_subtext.text =
                        resources.getString(R.string.mine_setting_sort_ball_close)
            }
        }
    }

    /** 获取浮动球权限 **/
    fun getSortBallState(): Int {
        // Below Android 6.0 (API 23) the state is 2 without asking AppUtil. From 6.0 on, it is 1
        // or 0 depending on whether the overlay permission is held.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (AppUtil.hasOverlayPermission(this)) {
                1
            } else {
                0
            }
        } else {
            2
        }
    }

    /**打开 overlay 权限设置**/
    fun openOverlayPermissionSettings() {
        // If starting the settings screen throws, the failure is only logged. No result arrives,
        // so the row's label is not refreshed.
        try {
            startActivityForResult(
                Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:$packageName")
                ),
                overlayRequestCode
            )
        } catch (e: Exception) {
            LogUtils.d("MineSettingListActivity", "jumpOverlayPermission exception:" + e.message)
        }
    }

    /** 缓存相关操作 **/
    fun clearCache() {
        // Steps run in order: internal cache and files, external cache, the update-APK download
        // folder, the web-view disk cache, then the disk cache store. A throw stops the remaining
        // steps, leaves the earlier ones done and shows a failure toast. On success the label is
        // set to 0MB directly instead of being re-measured.
        try {
            CleanUtils.cleanInternalCache()
            CleanUtils.cleanInternalFiles()
            CleanUtils.cleanExternalCache()
            // 删除更新缓存
            CleanUtils.cleanCustomDir(FileHelper.getDownloadApkCachePath(this))
            // AgentWeb 缓存
            AgentWebConfig.clearDiskCache(this)
            CacheDiskUtils.getInstance().clear()
            showToast("缓存已清除", R.mipmap.icon_tips_success)
            setting_cache_message.text = "0MB"
        } catch (e: Exception) {
            LogUtils.d("MineSettingListActivity -> cleanCache ex:${e.message}")
            ToastUtil.showFail("缓存清除失败")
        }
    }

    /**
     * Adds up six locations, including the databases folder beside filesDir. The byte total is
     * then formatted into a size string whose unit is chosen by magnitude.
     */
    fun getCacheSizeText(): String {
        var mSize = 0L
        // 系统默认 文件缓存
        mSize += lengthOf(
            Utils.getApp().cacheDir
        )
        // 文件目录缓存
        mSize += lengthOf(
            Utils.getApp().filesDir
        )
        // 额外的文件目录
        mSize += lengthOf(
            Utils.getApp().externalCacheDir
        )
        // 数据库文件目录
        mSize += lengthOf(
            File(Utils.getApp().filesDir.parent, "databases")
        )
        // 更新apk文件目录
        mSize += lengthOf(
            FileHelper.getDownloadApkCachePath(this)
        )
        //  AgentWeb 缓存
        mSize += lengthOf(
            AgentWebConfig.getCachePath(this)
        )
        return ConvertUtils.byte2FitMemorySize(mSize)
    }

    /** Bytes under the file or folder; one that does not exist holds none. */
    private fun lengthOf(file: File?): Long {
        return if (file != null && file.exists()) FileUtils.getLength(file) else 0L
    }

    /**
     * A null path becomes a null File, which the other overload counts as zero bytes.
     */
    private fun lengthOf(path: String?): Long {
        return lengthOf(path?.let { File(it) })
    }

    /**
     * 刷新实名认证状态
     */
    fun refreshRealNameAuthStatus() {
        // When authenticated, the red dot is hidden and the label says verified. Otherwise the
        // label defaults to not verified. A cached task detail with status 0 and at least one
        // reward replaces that label with a free-minutes offer taken from the first reward's
        // faceValue; for example, faceValue 30 offers 30 minutes.
        if (SharedPreferenceUtil.realNameAuthStatus) {
            iv_new_realname.visibility = View.GONE
            real_name_auth_status.text = "已认证"
        } else {
            iv_new_realname.visibility = View.VISIBLE
            real_name_auth_status.text = "未认证"
            if (!TextUtils.isEmpty(SharedPreferenceUtil.realNameTaskDetail)) {
                var detail = GsonUtils.fromJson(
                    SharedPreferenceUtil.realNameTaskDetail,
                    RealNameTaskDetailBean::class.java
                )
                if (detail?.status == 0 && !detail.rewards.isNullOrEmpty()) {
                    real_name_auth_status.text =
                            "免费领${detail?.rewards?.get(0)?.faceValue}分钟游戏时长"
                }
            }
        }
        // The account dot is independent of authentication and shows until AppUtil reports the
        // account page as visited.
        if (!AppUtil.isAccountVisited()) {
            iv_new_account.visibility = View.VISIBLE
        } else {
            iv_new_account.visibility = View.GONE
        }
    }

    fun refreshRealNameAuth() {
        refreshRealNameAuthStatus()
    }

    fun showClearCacheDialog() {
        // The popup is built on the UI thread, and because outside taps and back presses are
        // disabled it closes only through its buttons. Only btn_ok clears the cache; any other id
        // does nothing here.
        runOnUiThread {
            commonPopup = CommonPopup(this, "清理缓存", "确定要清空缓存吗？", "取消", "确定")
            commonPopup?.setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(v: View?) {
                    when (v?.id) {
                        R.id.btn_ok -> {
                            clearCache()
                        }
                    }
                }
            })
            XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(commonPopup).show()
        }
    }

    fun showLogoutDialog() {
        runOnUiThread {
            // If a game is running, confirming stops it with stopGame(1) before the two logout
            // calls. Otherwise the same two calls run without stopping anything.
            if (GameFloatBallManager.getInstance().isGameRunning()) {
                commonPopupV2 = CommonPopupV2(this, "退出登录", "当前有游戏正在运行，确定要退出登录吗？", "取消", "确定")
                commonPopupV2?.setOnMyClickListener(object : OnMyClickListener {
                    override fun onClick(v: View?) {
                        when (v?.id) {
                            R.id.btn_ok -> {
                                GameManager.getInstance().stopGame(1)
                                HttpUtil.logout(this@MineSettingListActivity)
                                this@MineSettingListActivity.logout()
                            }
                        }
                    }
                })
            } else {
                commonPopupV2 = CommonPopupV2(this, "退出登录", "确定要退出登录吗？", "取消", "确定")
                commonPopupV2?.setOnMyClickListener(object : OnMyClickListener {
                    override fun onClick(v: View?) {
                        when (v?.id) {
                            R.id.btn_ok -> {
                                HttpUtil.logout(this@MineSettingListActivity)
                                this@MineSettingListActivity.logout()
                            }
                        }
                    }
                })
            }
            XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false)
                .asCustom(commonPopupV2).show()
        }
    }

    fun requestConfig() {
        HttpUtil.requestConfig(this, -4)
    }

    fun requestUserInfo() {
        HttpUtil.requestUserInfo(this)
    }

    /**
     * The labels are refreshed first. When authenticated, the success screen opens with the name,
     * the ID number and the update count, which defaults to 0 when the field is absent, and the
     * method returns. Otherwise the auth popup is shown on whatever activity is on top, which need
     * not be this one.
     */
    fun onRequestUserInfoSuccess(message: ResponseItem<JsonObject>?) {
        refreshRealNameAuthStatus()
        if (SharedPreferenceUtil.realNameAuthStatus) {
            RealNameAuthSuccessActivity.start(
                this,
                message?.data?.get("real_name")?.asString,
                message?.data?.get("id_no")?.asString,
                message?.data?.get("update_auth_times")?.asInt ?: 0
            )
            return
        }
        RealNameAuthPopup(ActivityUtils.getTopActivity()).showPopup()
    }

    fun onRequestRoomInfoSuccess(message: ResponseItem<JsonObject>?) {
        // Only a present ddRid string stores the room id and reveals the room-info row. A missing
        // field or null message leaves both unchanged.
        message?.data?.get("ddRid")?.asString?.let {
            roomId = it
            setting_room_info.visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Starts this screen from any activity with a plain explicit intent and no extras.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MineSettingListActivity::class.java))
        }
    }

}
