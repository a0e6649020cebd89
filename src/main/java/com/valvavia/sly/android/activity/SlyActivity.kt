/*
 * Base activity that other screens extend for shared plumbing: loading indicators, deep-link style
 * navigation, first-run guide popups, face and captcha verification, and debug dumps. Request
 * callbacks from RequestListener drive the loading dialog: start() raises it through
 * startLoadingIfEnabled, and end() drops it through dismissLoading when the request code allows
 * loading and the activity is not finishing. Face verification runs popup, server init, SDK check,
 * then server result, with each step fed by the one before. The resumed flag, the main-thread
 * handler and the lazily built loading view are shared by the methods below. Subclasses customise
 * behaviour through the open hooks near the end.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Outline
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.util.PrintWriterPrinter
import android.view.LayoutInflater
import android.view.View

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity

import com.alibaba.fastjson.JSON
import com.alipay.mobile.android.verify.sdk.ServiceFactory
import com.alipay.mobile.android.verify.sdk.interfaces.IService
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.SizeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.JsonObject
import com.valvavia.sly.android.BuildConfig
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.person.PersonMedalWallActivity
import com.valvavia.sly.android.activity.room.PartyRoomActivity
import com.valvavia.sly.android.activity.society.SocietyHonorActivity
import com.valvavia.sly.android.activity.society.SocietyPersonalHonorActivity
import com.valvavia.sly.android.activity.society.SocietySquareActivity
import com.valvavia.sly.android.bean.GeetestBean
import com.valvavia.sly.android.bean.GuideBean
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.bean.society.MySocietyBean
import com.valvavia.sly.android.databinding.ActivityBaseBinding
import com.valvavia.sly.android.dialog.FaceCertifyConfirmPopup
import com.valvavia.sly.android.dialog.GuidePopup
import com.valvavia.sly.android.dialog.LoadingDialog
import com.valvavia.sly.android.dialog.game.YsGameFullScreenPopup
import com.valvavia.sly.android.event.GuidePopupEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.eventbus.EventMessage
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.helper.GradientColorHelper
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.GeetestHelper
import com.valvavia.sly.android.util.InterpolatorUtil
import com.valvavia.sly.android.util.LinkUtil
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ToastUtil
import com.valvavia.sly.android.view.game.SlyGameView

import org.greenrobot.eventbus.EventBus

import java.io.FileDescriptor
import java.io.PrintWriter
import java.lang.ref.WeakReference

import listener.OnMyClickListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements RequestListener, so request helpers that receive this activity report start, end and
 * error through the overrides below.
 */
open class SlyActivity : AppCompatActivity(), RequestListener {

    /**
     * Built and initialised on the first requestGeetest call, then reused; destroyed in onDestroy.
     */
    private var geetestHelper: GeetestHelper? = null
    /**
     * Set in onResume and cleared in onStop rather than onPause, so isForeground stays true while
     * the activity is paused but still visible.
     */
    var resumed = false

    /* views */
    lateinit var activityBaseBinding: ActivityBaseBinding

    /**
     * Kept so showFaceCertifyPopup can return early while a popup is already shown.
     */
    private var faceCertifyPopup: FaceCertifyConfirmPopup? = null

    /* loading */
    var loadingDialog: LoadingDialog? = null

    /**
     * Built once by startFaceVerify and reused for every later verification.
     */
    private var payService: IService? = null

    /**
     * Both resolve against the runtime subclass, so logs carry the concrete screen's name;
     * Kotlin's simpleName is nullable, hence the String? type.
     */
    val className: String? = this::class.simpleName
    var logTag: String = javaClass.simpleName

    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Inflated with attachToRoot false so it takes layout params from loadingContainer without
     * being added; addLoadingView and removeLoadingView attach and detach it later.
     */
    val mLoading: View by lazy {
        LayoutInflater.from(this).inflate(R.layout.anim_loading, activityBaseBinding.loadingContainer, false)
    }

    /**
     * Gates the LogUtils.d traces; subclasses may override to log in release builds.
     */
    open val mLoggingEnable: Boolean by lazy {
        BuildConfig.DEBUG
    }

    /**
     * A single shared instance, so showLoading and hideLoading can cancel a pending add with
     * removeCallbacks.
     */
    private val showLoadingRunnable: Runnable = Runnable {
        addLoadingView(this)
    }

    /**
     * 渐变字
     */
    open val mGradientColorHelper: GradientColorHelper by lazy {
        GradientColorHelper()
    }

    /**
     * guidePopupRef lives in the companion, so all activities share one weak handle to the latest
     * guide popup and it does not keep the popup alive. outfits is always an empty map here.
     */
    companion object {
        var guidePopupRef: WeakReference<GuidePopup>? = null

        val outfits: Map<Int, String> by lazy {
            mapOf()
        }
    }

    /**
     * Sends a broadcast that only receivers holding receiverPermission get; both default to string
     * resources.
     */
    open fun closeDialog(
        action: String = getString(R.string.st_permission_action_dismiss),
        receiverPermission: String = getString(R.string.st_permission_msg)
    ) {
        applicationContext?.sendBroadcast(Intent(action), receiverPermission)
    }

    /**
     * Each pair is treated as (action, permission) and sent through closeDialog; null entries are
     * skipped.
     */
    open fun sendBroadcastPairs(
        vararg attrDialogs: Pair<String, String>?
    ) {
        attrDialogs.forEach {
            it?.let {
                closeDialog(it.first, it.second)
            }
        }
    }

    /**
     * Cancels a loading view still waiting out showLoading's 750 ms delay, then removes any
     * attached one on the main thread. If called within 750 ms of showLoading, the view never
     * appears.
     */
    override fun hideLoading() {
        Log.i(logTag, "hideLoading")
        mainHandler.removeCallbacks(showLoadingRunnable)
        mainHandler.post {
            removeLoadingView(this@SlyActivity)
        }
    }

    /**
     * 关联Target
     *
     * @param target 目标页
     * @param args 启动参数
     */
    fun jumpTo(target: Int?, args: Bundle? = null): Boolean {
        // Maps a numeric target (plus args) to a screen and returns true for every known target,
        // even when a branch launches nothing because a key is missing. Returns false only for
        // unknown targets, including null.
        Log.i(logTag, "target=$target, $args")
        when (target) {
            1 -> {
                // Null when args is null, else 0 if the key is absent, since Bundle.getLong
                // defaults to 0.
                val gameId = args?.getLong("gameId")
                // A missing associated_type reads as 0 and a null args gives null; both fall to
                // the else branch and open GameDetailActivity.
                when (args?.getInt("associated_type")) {
                    2 -> {
                        WebViewActivity.start(this, HttpUtil.buildUrl("/h5/game/detail/${gameId}"))
                    }

                    3 -> {
                        gameId?.let {
                            MobileGameDetailActivity.start(this, it)
                        }
                    }

                    Int.MAX_VALUE, 4 -> {
                        // With no token only a BaseActivity is asked to log in; other subclasses
                        // do nothing. Request code 110 is the code handlePartyGameDetail checks
                        // before acting.
                        if (TextUtils.isEmpty(SharedPreferenceUtil.token)) {
                            (this as? BaseActivity)?.toLogin()
                        } else if (gameId != null) {
                            HttpUtil.getPartyGameDetail(this, gameId.toString(), 1, 110)
                        }
                    }

                    else -> {
                        GameDetailActivity.start(this, gameId, false, args)
                    }
                }
            }

            2 -> {
                WebViewActivity.start(
                    this,
                    HttpUtil.buildUrl("/user/card"),
                    getString(R.string.my_wallet)
                )
            }

            3 -> {
                args?.getString("h5Url")?.let {

                    // LOADING_TIME 0 and DISMISS_TIME 1800 make showAfterInitLoading pass 1800 to
                    // dismiss(false, …) before the full-screen popup opens.
                    val bundle = Bundle().apply {
                        putLong("LOADING_TIME", 0L)
                        putLong("DISMISS_TIME", 1800L)
                    }
                    showAfterInitLoading(bundle)
                    YsGameFullScreenPopup(this, it).showFullScreen()
                }
            }

            4 -> {
                PersonMedalWallActivity.start(this, args?.getLong("targetUserId"), args)
            }

            5 -> CommonActivity2.start(this, "allGame", args)

            6 -> CommonActivity2.start(this, "MineIntimate", args)

            7 -> CommonActivity2.start(this, "OutfitShop", Bundle().apply {
                putString("title", "商城")
            })

            // 用于关注粉丝跳转
            8 -> {
                // "friend" maps to 0, "follow" to 1, "fan" to 2; anything else, including a
                // missing key, falls back to 0.
                FollowsAndFansActivity.start(this, when (args?.getString("indexCode")) {
                    "friend" -> 0
                    "follow" -> 1
                    "fan" -> 2
                    else -> 0
                }, args?.getString("targetUserId"))
            }

            1000 -> {
                val uid = args?.getString("personalUid")
                // Opens another user's personal honors only when personalUid is non-empty and
                // differs, ignoring case, from the signed-in uid. If currentUser is null the uid
                // side becomes the string "null". Otherwise it falls through to the web honors
                // page.
                if (!LinkUtil.isEmpty(uid) && !uid.equals(AppUtil.currentUser?.uid.toString(), ignoreCase = true)) {
                    SocietyPersonalHonorActivity.start(this, uid, args?.getString("mySocietyNo"), args)
                    return true
                }
                WebViewActivity.start(this, HttpUtil.buildUrl("/society/honors"))
            }

            1001 -> {
                args?.getString("societyNo")?.let {
                    TeamMessageActivity.start(this, it)
                }
            }

            1002 -> {
                args?.getString("societyNo")?.let {
                    SocietyHonorActivity.start(this, it)
                }
            }

            1003 -> {
                // Writes the title into the caller's bundle, modifying it; with null args no title
                // is set.
                args?.putString("title", "社团任务")
                CommonActivity.start(this, "SocietyTask", args)
            }

            1004 -> CommonActivity.start(this, "SocietyActivities", Bundle().apply {
                putString("title", "社团活动")
            })

            10000 -> {
                // The boolean positions select which section MainActivity opens; 10000 is the only
                // MainActivity target that forwards args.
                MainActivity.start(this, false, false, false, false, false, true, false, false, false, args)
            }

            10001 -> {
                MainActivity.start(this, false, false, true)
            }

            10002 -> {
                MainActivity.start(this, false, false, false, false, true)
            }

            10003 -> {
                MainActivity.start(this, false, false, false, false, false, false, true)
            }

            100003 -> {
                // Rooms of associated_type 5 only get a not-supported toast.
                if (args?.getInt("associated_type") == 5) {
                    ToastUtil.show(getString(R.string.str_not_support))
                } else {
                    PartyRoomActivity.start(this, args)
                }
            }

            else -> {
                Log.e(logTag, "wtf, unknown target = $target, args = $args")
                return false
            }
        }
        return true
    }

    /**
     * Builds one GuideBean per target view from a GuidePopupEvent and shows them in a GuidePopup.
     * Other MessageEvent types are ignored.
     */
    fun showGuidePopup(messageEvent: MessageEvent) {
        if (messageEvent !is GuidePopupEvent) return
        val beans = mutableListOf<GuideBean>()
        // A missing or non-list args yields null targets, so an empty bean list is passed to the
        // popup.
        val targets = messageEvent.args as? MutableList<*>

        // 已显示过的引导以 "${uid}_guide_popup_${type}" 为key记为 "1"
        val key = "${AppUtil.currentUser?.uid}_guide_popup_${messageEvent.type}"
        // This method only reads the shown flag through CacheDiskUtils.getInstance().getString(key); marking a guide as shown
        // is not done here.
        if (!TextUtils.equals(CacheDiskUtils.getInstance().getString(key), "1")) {
            targets?.forEachIndexed { index, item ->
                val view = item as View? ?: return@forEachIndexed
                val rect = Rect().also {
                    view.getGlobalVisibleRect(it)
                    // add extra 4dp
                    if (messageEvent.type != 4 && messageEvent.type != 7) {
                        // Types 4 and 7 keep the exact visible rect; all others grow by SizeUtils.dp2px(4f)
                        // on every side.
                        val padding = SizeUtils.dp2px(4f)
                        it.left -= padding
                        it.top -= padding
                        it.right += padding
                        it.bottom += padding
                    }
                }

                val bean = GuideBean()
                // 弹窗分类
                bean.type = messageEvent.type
                // 提示相对目标的方位
                bean.orientationInt = when (messageEvent.type) {
                    // Types 1, 3 and 6 give orientation 4, type 2 gives 2, types 4, 5 and 7 give
                    // 1, and any other type gives 0.
                    1, 3, 6 -> 4
                    2 -> 2
                    4, 5, 7 -> 1
                    else -> 0
                }
                // 获取轮廓位置
                bean.rect = rect
                // 获取轮廓
                bean.outline = Outline().also {
                    // 两种圆形轮廓，其它情况都是圆角
                    it.setRoundRect(
                        rect,
                        if (messageEvent.type != 4 && messageEvent.type != 7) {
                            SizeUtils.dp2px(16f).toFloat()
                        } else {
                            // Half of the larger side, so a 80×60 rect gets radius max(30, 40) =
                            // 40 and the outline turns circular.
                            Math.max(rect.height() / 2, rect.width() / 2).toFloat()
                        }
                    )
                }
                // 提示文字
                bean.tipMsg = when (messageEvent.type) {
                    1 -> "选择心仪的派对游戏，点击「快速进入」\n可快速匹配游戏哦~"
                    // Type 2 expects up to three targets; index 0, 1 and 2 get their own message
                    // and later ones a blank.
                    2 -> when (index) {
                        0 -> "想迅速开始游戏？点击「快速匹配」，\n我们将为你匹配当前可用房间。"
                        1 -> "想与朋友共度时光？创建新房间，\n邀请朋友一同参与游戏。"
                        2 -> "通过房间号搜索当前游戏的房间，\n即可加入感兴趣的房间。"
                        else -> " "
                    }
                    3 -> "所有玩家准备完毕，点击「开始游戏」,\n开启你们的游戏之旅吧~"
                    4 -> "想观看游戏？点击此处可成为观众哦~"
                    5 -> "邀请朋友一起游戏~"
                    6 -> "点击「准备」等待游戏开始~超时未\n准备将变为观众哦~"
                    7 -> "麦位有空缺时，可坐下快速加入游戏。"
                    else -> " "
                }
                beans.add(bean)
            }

            Log.i("GuidePopup", "type ${messageEvent.type} toShow")
            val popup = GuidePopup(this@SlyActivity, beans)
            // Marked showing before showGuide is called, and only the value showGuide returns is
            // stored in the weak reference.
            popup.mShowing = true
            guidePopupRef = WeakReference(popup.showGuide { })
        } else {
            Log.i("GuidePopup", "type ${messageEvent.type} has shown.")
        }
    }

    /**
     * Extends the standard Activity dump, as used by dumpsys, with the fragment tree one level
     * deep, the loading dialog state and the main handler's queue.
     */
    override fun dump(prefix: String, fd: FileDescriptor?, writer: PrintWriter, args: Array<out String>?) {
        super.dump(prefix, fd, writer, args)
        writer.println()
        writer.println("host=${this}")
        writer.println("Fragments state -")
        writer.println("  fragment=[")
        // toList copies the fragment list, so the loop below walks a snapshot.
        val fragments = synchronized(this) {
            supportFragmentManager.fragments.toList()
        }
        writer.println("      ${fragments.size}")
        fragments.forEach {
            writer.println("      ${it}, ${it.tag}")
            val subFragments = it.childFragmentManager.fragments
            writer.println("            sub:${subFragments.size}")
            subFragments.forEach { sub ->
                writer.println("              ${sub}, ${sub.tag}")
            }
        }

        writer.println("  ]")
        writer.println("Loading state -")
        writer.println("  loading=[")
        writer.println("    ${loadingDialog}: ${loadingDialog?.isShowing}")
        writer.println("  ]")
        writer.apply {
            println("mBaseH=[")
            mainHandler.dump(PrintWriterPrinter(writer), "  ")
            println("]")
        }
    }

    /**
     * Shows or refreshes the loading dialog and bumps loadingCount on every call, even when the
     * dialog is already showing. A non-showing existing dialog gets LOADING_TIME from the bundle,
     * or 750 when the bundle is null; a present bundle without the key gives 0.
     */
    open fun showAfterInitLoading(bundle: Bundle? = null) {
        if (loadingDialog?.isShowing != true) {
            val dialog = loadingDialog
            if (dialog == null) {
                loadingDialog = LoadingDialog.newInstance(this, bundle = bundle)
            } else {
                dialog.setLoadingTime(bundle?.getLong("LOADING_TIME") ?: 750L)
            }
        }
        // Only a positive DISMISS_TIME schedules a dismissal; a null bundle or missing key leaves
        // the dialog up until end() or onStop.
        val dismissTime = bundle?.getLong("DISMISS_TIME", 0L) ?: 0L
        if (dismissTime > 0L) {
            loadingDialog?.dismiss(false, dismissTime)
        }
        loadingDialog?.let {
            it.loadingCount = it.loadingCount + 1
        }
    }

    /**
     * Counterpart to start(): closes loading only for request codes isLoadingEnable accepts, and
     * never while finishing.
     */
    override fun end(requestCode: Int) {
        if (mLoggingEnable) {
            LogUtils.d("BaseActivity-->end($requestCode)-->${this}")
        }
        if (isLoadingEnable(requestCode) && !isFinishing) {
            if (mLoggingEnable) {
                LogUtils.d("BaseActivity-->end($requestCode)-->${loadingDialog}")
            }
            dismissLoading(requestCode)
        }
    }

    /**
     * Only ApiException code 130503 surfaces a toast here; every other error is silent unless a
     * subclass overrides this.
     */
    override fun error(e: Throwable?, requestCode: Int) {
        if (e is ApiException) {
            if (e.errorCode == 130503) {
                ToastUtil.show(e.message)
            }
        }
    }

    /**
     * Entry to face verification. Tapping the start button asks the server to initialise
     * certification for scene_type; updateFaceAuthInit then takes that response.
     */
    fun showFaceCertifyPopup(type: Int, scene_type: String = "gamePlay") {
        LogUtils.d("BaseActivity -> showFaceCertifyPopup ${this}")
        if (faceCertifyPopup?.isShow == true) {
            return
        }
        // getGameView is null in this class, so the pause only happens in subclasses that override
        // it.
        if (getGameView()?.cloudGameView?.isPlaying() == true) {
            getGameView()?.cloudGameView?.pause()
        }
        faceCertifyPopup = FaceCertifyConfirmPopup(this, type)
        faceCertifyPopup?.setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(view: View?) {
                if (view?.id == R.id.btn_start_face_certify) {
                    HttpUtilV2.initFaceAuth(
                        this@SlyActivity,
                        scene_type
                    )
                }
            }
        })
        faceCertifyPopup?.showPopup()
    }

    open fun showLoading() {
        Log.i(logTag, "showLoading")
        mainHandler.removeCallbacks(showLoadingRunnable)
        mainHandler.postDelayed(showLoadingRunnable, 750L)
    }

    open fun startLoadingIfEnabled(requestCode: Int) {
        if (isLoadingEnable(requestCode) && !isFinishing) {
            showAfterInitLoading()
            if (mLoggingEnable) {
                LogUtils.d("BaseActivity-->start2($requestCode)-->${loadingDialog}")
            }
        }
    }

    /**
     * Creates and initialises the helper on first use only, so later calls reuse the same
     * verifier.
     */
    fun requestGeetest(callback: (geetestBean: GeetestBean) -> Unit) {
        if (geetestHelper == null) {
            geetestHelper = GeetestHelper(this)
            geetestHelper?.init()
        }
        geetestHelper?.startVerify(callback)
    }

    /**
     * Starts the SDK face check with the server-issued certifyId under bizCode FACE_SDK; the SDK's
     * result map goes to onFaceVerifyResult along with certifyId and sceneType.
     */
    fun startFaceVerify(certifyId: String, sceneType: String) {
        if (payService == null) {
            payService = ServiceFactory.create(this).build()
        }
        payService?.let {
            val params: MutableMap<String, String> = HashMap()
            params["certifyId"] = certifyId
            params["bizCode"] = "FACE_SDK"
            it.startService(params, true) { onFaceVerifyResult(this, certifyId, sceneType, it) }
        }
    }

    private fun onFaceVerifyResult(
        activity: SlyActivity,
        certifyId: String,
        sceneType: String,
        map: Map<String, String>?
    ) {
        val resultStatus = map?.get("resultStatus")
        // Only resultStatus "9000" or "9001" asks the server for the final verdict; any other
        // status, or a null map, shows the failure toast and logs the map as JSON.
        when (resultStatus) {
            "9000", "9001" -> {
                HttpUtilV2.queryFaceAuth(activity, certifyId, sceneType)
            }

            else -> {
                ToastUtil.show("验证失败")
                LogUtils.d("认证数据：${JSON.toJSONString(map)}")
            }
        }
    }

    /**
     * Continues the flow started by showFaceCertifyPopup: verification proceeds only when a
     * certify_id string can be read from the response data.
     */
    fun updateFaceAuthInit(item: ResponseItem<JsonObject>?, scene_type: String) {
        val certifyId = item?.data?.get("certify_id")?.asString
        LogUtils.iTag(className, "updateFaceAuthInit: ${certifyId}")
        if (certifyId != null) {
            startFaceVerify(certifyId, scene_type)
        }
    }

    /**
     * Only RESULT_OK results are rebroadcast, as an EventMessage carrying Pair(requestCode, data),
     * so cancelled results reach no subscriber.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            EventBus.getDefault().post(EventMessage("EVENT_ON_ACTIVITY_RESULT", Pair(requestCode, data)))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        geetestHelper?.destroy()
        // The field takes whatever dismiss(true) returns, and stays null when no dialog existed.
        loadingDialog = loadingDialog?.dismiss(true)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets processExtraData read the new extras through getIntent,
        // since it is called without a bundle.
        setIntent(intent)
        processExtraData()
        if (mLoggingEnable) {
            LogUtils.d("BaseActivity-->onNewIntent()")
        }
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun onStop() {
        super.onStop()
        resumed = false
        // The loading dialog is closed with false whenever the screen stops, so it never lingers
        // behind another activity.
        loadingDialog?.dismiss(false)
    }

    /**
     * An empty societyNo opens the society square unless ActivityUtils.getTopActivity() already returns a
     * SocietySquareActivity, which avoids stacking a second one. Otherwise jumpTo(1000) runs with
     * no args, so personalUid is null and the web honors page opens.
     */
    fun updateMySocietyAndAction(item: ResponseItem<MySocietyBean>?, action: Int = 0) {
        val societyNo: String? = item?.data?.societyInfoResult?.society?.societyNo
        if (TextUtils.isEmpty(societyNo)) {
            // 没有社团时打开社团广场
            if (com.blankj.utilcode.util.ActivityUtils.getTopActivity() !is SocietySquareActivity) {
                SocietySquareActivity.start(this)
            }
        } else {
            jumpTo(1000)
        }
    }

    /**
     * Acts only on request code 110, the code jumpTo uses for party games. It preloads both
     * background images at IMMEDIATE priority before branching on gameCode; the detail page is
     * posted 200 ms later.
     */
    fun handlePartyGameDetail(item: ResponseItem<PartyGameDetailBean>?, gameId: String, requestCode: Int) {
        if (requestCode == 110) {
            // 预加载竖版与横版背景图
            Glide.with(this).load(item?.data?.verticalBgMaterial).priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.DATA).preload()
            Glide.with(this).load(item?.data?.acrossBgMaterial).priority(Priority.IMMEDIATE).diskCacheStrategy(DiskCacheStrategy.DATA).preload()
        } else {
            return
        }
        if (item?.data?.gameCode.isNullOrEmpty()) {
            mainHandler.postDelayed({ openPartyGameDetail(this, item, gameId) }, 200L)
        } else {
            ToastUtil.show(getString(R.string.str_not_support))
        }
    }

    /**
     * Packs the detail data as a Serializable together with gameId for CommonActivity's
     * RoomPartyGameDetail page.
     */
    private fun openPartyGameDetail(activity: SlyActivity, item: ResponseItem<PartyGameDetailBean>?, gameId: String) {
        val bundle = Bundle().apply {
            putSerializable("partyGameDetail", item?.data)
            putString("gameId", gameId)
        }
        CommonActivity.start(activity, "RoomPartyGameDetail", bundle)
    }

    override fun start(requestCode: Int) {
        if (mLoggingEnable) {
            LogUtils.d("BaseActivity-->start($requestCode)-->${this}")
        }
        // With no bundle, an existing dialog is reset to the 750 loading time in
        // showAfterInitLoading.
        startLoadingIfEnabled(requestCode)
    }

    private fun removeLoadingView(activity: SlyActivity) {
        activity.activityBaseBinding.loadingContainer.removeView(activity.mLoading)
    }

    private fun addLoadingView(activity: SlyActivity) {
        // The parent check stops a second add when showLoading fires twice before hideLoading.
        if (activity.mLoading.parent == null) {
            activity.activityBaseBinding.loadingContainer.addView(activity.mLoading)
        }
    }

    /**
     * Ignores requestCode and always dismisses with true; subclasses can override to track codes.
     */
    open fun dismissLoading(requestCode: Int) {
        loadingDialog?.dismiss(true)
    }

    /**
     * The ratio is first reshaped by InterpolatorUtil.interpolate, then mapped to a colour by the
     * shared GradientColorHelper.
     */
    @ColorInt
    open fun getGradientColor(radio: Float, reverse: Boolean = false, ignoreAlpha: Boolean = false): Int {
        return mGradientColorHelper.getColor(InterpolatorUtil.interpolate(radio).toFloat(), reverse, ignoreAlpha)
    }

    /**
     * Subclasses hosting a cloud game return their view so face verification can pause play.
     */
    open fun getGameView(): SlyGameView? {
        return null
    }

    open fun initData() {
    }

    open fun initView() {
    }

    /**
     * True from onResume until onStop.
     */
    open fun isForeground(): Boolean = resumed

    /**
     * 供子类处理启动参数
     */
    open fun processExtraData(bundle: Bundle? = null) {

    }

    /**
     * 供子类接收消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMessage(eventMessage: EventMessage) {
    }

    /**
     * Delivered on the main thread by EventBus while this instance is registered; empty here for
     * subclasses to override.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(messageEvent: MessageEvent) {

    }

    /**
     * Only toasts success; the response item is not read.
     */
    fun onFaceVerifySuccess(item: ResponseItem<JsonObject>?) {
        ToastUtil.showSuccess("验证成功")
    }

    /**
     * Defaults to true; subclasses return false to opt out of the shared base layout.
     */
    open fun useBaseLayout(): Boolean {
        return true
    }

    open fun bindListener() {
    }
}
