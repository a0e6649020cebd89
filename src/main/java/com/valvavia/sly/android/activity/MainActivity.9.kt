package com.valvavia.sly.android.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lxj.xpopup.core.CenterPopupView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.ActivityGoodsNoticeBean
import com.valvavia.sly.android.bean.CouponNoticeBean
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.AppPackageReceiver
import com.valvavia.sly.android.common.ScreenshotObserver
import com.valvavia.sly.android.dialog.ScreenShotSharePopup
import com.valvavia.sly.android.dialog.game.YsGameFullScreenPopup
import com.valvavia.sly.android.event.MainActDialogEvent
import com.valvavia.sly.android.fragment.MyFragment
import com.valvavia.sly.android.helper.ScenePushHelper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.view.NoticeOverlayView
import kotlinx.android.synthetic.main.activity_main.*
import listener.OnMyClickListener
import com.permissionx.guolindev.PermissionX
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

// Excerpt of the home activity: this part holds the tab and home-screen state, the float ad and
// coupon notices, the screenshot listener wiring and the activity launcher. The rest of the
// class is declared in other parts. Members used here but declared elsewhere:
// fun selectMenuItem(item: MenuItem)
// fun switchTab(index: Int, bundle: Bundle?)
// fun refreshPage()
class MainActivity : BaseActivity() {

    val mNavigationTitleList: Array<String> by lazy {
        resources.getStringArray(R.array.main_navigation_titles)
    }

    var currentTab: Int = 0

    private var myFragment: MyFragment? = null

    val navReselectListener = BottomNavigationView.OnNavigationItemReselectedListener { }

    var webView: WebView? = null

    private var adPopup: NoticeOverlayView? = null

    var centerPopup: CenterPopupView? = null

    private var lastRefreshTime = 0L

    val mAppPackageReceiver: AppPackageReceiver by lazy { AppPackageReceiver() }

    private val mScenePushHelper: ScenePushHelper by lazy { ScenePushHelper() }

    var currentPageTag: String = ""

    /**
     * Lazy, so every use gets the same Runnable instance, which lets a later removeCallbacks match
     * an earlier post.
     */
    private val delayedTask: Runnable by lazy {
        Runnable {
            showHomeDialog()
        }
    }

    var networkStatusChangedListener: NetworkUtils.OnNetworkStatusChangedListener =
        object : NetworkUtils.OnNetworkStatusChangedListener {
            override fun onDisconnected() {
            }

            override fun onConnected(networkType: NetworkUtils.NetworkType?) {
            }
        }

    private var isDialogShowing: Boolean = false

    @Volatile
    private var goodsNotice: ActivityGoodsNoticeBean? = null
    private var fullScreenPopupRef: WeakReference<YsGameFullScreenPopup>? = null

    private var isFirstLaunch = true

    /** Held here so the observer is not garbage collected while it watches. */
    private var screenshotObserver: ScreenshotObserver? = null

    /**
     * Bound to the main Looper, so posts run on the UI thread whichever thread builds the
     * activity.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    override fun initStatusBar() {
        setStatusBar(R.color.transparent, isDarkFont = false)
    }

    fun registerScreenShotListener() {
        // 检测截屏
        ScreenshotObserver(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path + "/Screenshots/")
            .also { screenshotObserver = it; it.startWatching() }
            .setListener(object : ScreenshotObserver.ScreenshotListener {
                override fun onScreenshotCreated(path: String?) {
                    LogUtils.d("ScreenShotLister beganScreenShot");
                }

                // Runs the UI work through runOnUiThread. On LoginActivity it only schedules
                // hiding the icon, so no permission request or share popup happens there.
                override fun onScreenshotLoaded(path: String?) {
                    LogUtils.d("ScreenShotLister finishScreenShot -- ${path}")
                    runOnUiThread {
                        val currentActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
                        currentActivity?.let { ak ->
                            if (ak is LoginActivity) {
                                (ak as? LoginActivity)?.scheduleHideCustomerIcon()
                            } else {
                                // The tip appears when either storage permission is missing.
                                if (!PermissionX.isGranted(
                                        this@MainActivity,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    || !PermissionX.isGranted(
                                        this@MainActivity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                ) {
                                    AppUtil.showPermissionTip(
                                        getString(R.string.permission_storage_float_title),
                                        getString(R.string.permission_storage_float_desc)
                                    )
                                }
                                // The request is made whether or not the check above passed. The
                                // tip is hidden in its callback for both outcomes.
                                PermissionX.init(this@MainActivity)
                                    .permissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                    .request { granted, _, _ ->
                                        AppUtil.hidePermissionTip()
                                        if (granted) {
                                            // A null path means no popup even when access is
                                            // granted. The popup is attached to the front activity
                                            // ak, not to this one.
                                            path?.run {
                                                ScreenShotSharePopup(ak, this).show()
                                            }
                                        } else {
                                            showToast(getString(R.string.permission_storage))
                                        }
                                    }
                            }
                        }
                    }
                }
            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    fun loadHomeData() {
        HttpUtil.requestHomeData(this)
    }

    fun refresh() {
        refreshPage()
    }

    /**
     * The no-argument Handler() binds to the calling thread's Looper and throws on a thread
     * without one. The catch then drops the reload, so it only happens 5000 ms later when called
     * from a Looper thread.
     */
    fun scheduleDelayedAction() {
        try {
            Handler().postDelayed({ loadHomeData() }, 5000L)
        } catch (e: Exception) {
        }
    }

    private fun getBarHeight(): Int {
        return com.blankj.utilcode.util.BarUtils.getStatusBarHeight()
    }

    fun pushNotStartGameScene() {
        mScenePushHelper.push("appNotStartGame")
    }

    /**
     * Returns true whatever the request does.
     */
    fun showHomeDialog(): Boolean {
        HttpUtil.requestSectionImage(this, "XW_app_home_dialog", 12290)
        return true
    }

    /**
     * Menu item 1 and tab index 1 must refer to the same page. The item is marked checked here,
     * then the page is switched with the bundle.
     */
    fun switchToSecondTab(bundle: Bundle?) {
        val item = nav_view.menu.getItem(1)
        selectMenuItem(item)
        item.isChecked = true
        switchTab(1, bundle)
    }

    /**
     * The near-expiry list has priority: when it has entries, only that notice is shown and the
     * method returns, so newest_list is not read and no event is posted. The notice goes to the
     * front activity returned by ActivityUtils.getTopActivity(), and only if it is a BaseActivity or a
     * BaseStartGameActivity.
     */
    fun updateCouponNotice(it: ResponseItem<CouponNoticeBean>?) {
        val noticeBean = it?.data
        val size = noticeBean?.near_exp_list?.size ?: 0
        var handled = false
        LogUtils.d("updateCouponNotice")
        if (it != null && size > 0) {
            LogUtils.d("updateCouponNotice it.near_exp_list?.size > 0")
            val currentActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
            if (currentActivity is BaseActivity) {
                currentActivity.showCouponExpireNotice(noticeBean?.near_exp_list, it.ts)
            } else if (currentActivity is BaseStartGameActivity) {
                currentActivity.showCouponExpireNotice(noticeBean?.near_exp_list, it.ts)
            }
            return
        }
        if ((noticeBean?.newest_list?.size ?: 0) > 0) {
            LogUtils.d("updateCouponNotice it.newest_list?.size > 0")
            handled = true
            val currentActivity = com.blankj.utilcode.util.ActivityUtils.getTopActivity()
            if (currentActivity is BaseActivity) {
                currentActivity.showNewGoodsNotice(noticeBean?.newest_list)
            } else if (currentActivity is BaseStartGameActivity) {
                currentActivity.showNewGoodsNotice(noticeBean?.newest_list)
            }
        }

        // MainActDialogEvent(4) is posted only when both lists are empty or missing, including a
        // null response.
        if (handled.not()) {
            EventBus.getDefault().post(MainActDialogEvent(4))
        }
    }

    fun updateHomeFloatAd(it: ResponseItem<SectionImageBean>?) {
        LogUtils.iTag("MainActivity", "updateAppHomeFloatAdSection -> ${it?.data?.images?.size}")
        // Only the first image is used. A null response, null data or empty list builds no
        // overlay.
        it?.data?.images?.firstOrNull()?.let { item ->
            val bundle = Bundle()
            val bottomMargin = com.blankj.utilcode.util.SizeUtils.dp2px(89f)
            bundle.putInt("bottomMargin", bottomMargin)
            bundle.putString("ad_url", item.image)
            bundle.putBoolean("show_close", false)
            adPopup = NoticeOverlayView(this, bundle)
            adPopup?.setOnMyClickListener(object : OnMyClickListener {
                override fun onClick(v: View?) {
                    when (v?.id) {
                        R.id.ad_img -> {
                            // A null target_type is passed as 0.
                            AppUtil.jumpToTarget(
                                this@MainActivity,
                                item.target_type?.toInt() ?: 0,
                                item.title,
                                item.target_value
                            )
                        }

                        R.id.ad_close -> {
                            adPopup?.dismiss()
                        }
                    }
                }
            })
        }
    }

    /**
     * super is not called, so pressing back never finishes this activity here. It only requests
     * the exit section.
     */
    override fun onBackPressed() {
        HttpUtil.requestSectionImage(this, "app_exit", 1)
    }

    override fun isRootActivity(): Boolean {
        return true
    }

    companion object ActivityLauncher {
        // Opens the home activity with the given entry flags and extra arguments.
        @JvmStatic
        fun start(
            activity: Activity,
            isOpenLogin: Boolean = false,
            isOpenGameLib: Boolean = false,
            isOpenRelayRoom: Boolean = false,
            showSortPopup: Boolean = false,
            isOpenCommunity: Boolean = false,
            isOpenMain: Boolean = false,
            isOpenMy: Boolean = false,
            isOpenMobileGame: Boolean = false,
            isOpenMessageCenter: Boolean = false,
            bundle: Bundle? = null
        ) {
            // The extra keys mix "isOpenLogin" style with "is_open_main" style, and
            // isOpenRelayRoom is stored as "is_open_relay_room". Readers must use these exact
            // strings. "args" may hold null.
            val intent = Intent(activity, MainActivity::class.java)
            intent.putExtra("isOpenLogin", isOpenLogin)
            intent.putExtra("isOpenGameLib", isOpenGameLib)
            intent.putExtra("show_sort_popup", showSortPopup)
            intent.putExtra("is_open_relay_room", isOpenRelayRoom)
            intent.putExtra("is_open_community", isOpenCommunity)
            intent.putExtra("is_open_main", isOpenMain)
            intent.putExtra("is_open_my", isOpenMy)
            intent.putExtra("is_open_mobile_game", isOpenMobileGame)
            intent.putExtra("is_open_message_center", isOpenMessageCenter)
            intent.putExtra("args", bundle)

            activity.startActivity(intent)
        }
    }
}
