/*
 * Drives the login screen, which offers a phone number plus SMS code, a phone number plus
 * password, and QQ or WeChat sign-in. Every path first checks the phone number, then checks that
 * the agreement box is ticked. If it isn't, a popup opens and the pending flags record what to
 * resume once the user accepts. Server calls go through HttpUtil with request ids 1 to 5, and the
 * overridden start, error and isLoadingEnable callbacks branch on those ids. The SMS countdown
 * runs on a main-looper Handler that re-posts itself once a second until countdownSeconds reaches
 * 0.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.JsonObject
import com.gyf.immersionbar.ImmersionBar
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.dialog.CommonPopupV2
import com.valvavia.sly.android.dialog.LoginAgreementPopup
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.event.UnRegisterWXBDEvent
import com.valvavia.sly.android.eventbus.EventMessage
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.util.ViewUtils
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.android.synthetic.main.activity_login.*
import listener.OnMyClickListener
import listener.OnViewClickListener
import org.greenrobot.eventbus.EventBus

/**
 * 登录页面
 */
class LoginActivity : BaseActivity() {
    /**
     * Click handlers here take the activity as a parameter and reach its private views and fields
     * directly. Because of this, the fields they change (passwordLoginMode, agreementChecked) are
     * shared with the instance methods below.
     */
    companion object Launcher {
        //用户协议点击事件
        private fun openUserAgreement(activity: LoginActivity, v: View) {
            WebViewActivity.start(
                activity,
                HttpUtil.buildUrl("/agreement"),
                activity.resources.getString(R.string.agreement_title)
            )
        }

        //隐私政策点击事件
        private fun openPrivacyPolicy(activity: LoginActivity, v: View) {
            WebViewActivity.start(
                activity,
                HttpUtil.buildUrl("/agreement/privacy"),
                activity.resources.getString(R.string.privacy_title)
            )
        }

        /**
         * Both extras default to false. handleIntentExtras reads them once the listeners are
         * bound.
         */
        fun launch(
            activity: Activity,
            isPasswordLogin: Boolean = false,
            isSwitchPhone: Boolean = false
        ) {
            val intent = Intent(activity, LoginActivity::class.java)
            intent.putExtra(EXTRA_IS_PASSWORD_LOGIN, isPasswordLogin)
            intent.putExtra(EXTRA_IS_SWITCH_PHONE, isSwitchPhone)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activity.startActivity(intent)
        }

        //关闭
        private fun onCloseClick(activity: LoginActivity, v: View) {
            activity.finish()
        }

        /**
         * Hides the icon on the UI thread, so the delayed callback posted by
         * scheduleHideCustomerIcon can touch the view.
         */
        private fun hideCustomerIconOnUiThread(activity: LoginActivity) {
            activity.runOnUiThread {
                hideCustomerIcon(activity)
            }
        }

        private fun hideCustomerIcon(activity: LoginActivity) {
            activity.customer_icon.visibility = View.GONE
        }

        //切换到验证码登录方式
        private fun switchToCodeLogin(activity: LoginActivity, v: View) {
            // Acts only when leaving password mode, so tapping the already-selected tab does
            // nothing and keeps what was typed.
            if (activity.passwordLoginMode) {
                activity.title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                activity.title_tv.setTextColor(
                    activity.resources.getColor(R.color.login_type_text_color_selected)
                )
                activity.title_tv_image.visibility = View.VISIBLE
                activity.password_login_image.visibility =
                    View.INVISIBLE
                activity.title_tv.typeface =
                    Typeface.DEFAULT_BOLD

                activity.password_login
                    .setTextColor(
                        activity.resources.getColor(R.color.login_type_text_color_normal)
                    )
                activity.password_login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                activity.password_login.typeface = Typeface.DEFAULT

                // vcode_et holds either the SMS code or the password. In code mode it takes digits
                // only, up to 6 characters.
                activity.get_vcode_tv.visibility = View.VISIBLE
                activity.vcode_et.hint =
                    activity.resources.getString(R.string.vcode_hit)
                activity.vcode_et.inputType = InputType.TYPE_CLASS_NUMBER
                activity.vcode_et.filters =
                    Array<InputFilter>(
                        1
                    ) { InputFilter.LengthFilter(6) }
                activity.passwordLoginMode = false

                // Clearing the shared field fires its TextWatcher, which disables login_tv until
                // something is typed again.
                activity.vcode_et.setText("")
            }
        }

        //切换到密码登录方式
        private fun switchToPasswordLogin(activity: LoginActivity, v: View) {
            // Mirrors switchToCodeLogin: the selected tab gets 16sp bold text and the indicator
            // image, and the other tab drops to 14sp.
            if (!activity.passwordLoginMode) {
                activity.password_login.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                activity.password_login.setTextColor(
                    activity.resources.getColor(R.color.login_type_text_color_selected)
                )
                activity.title_tv_image.visibility = View.INVISIBLE
                activity.password_login_image.visibility =
                    View.VISIBLE
                activity.title_tv
                    .setTextColor(activity.resources.getColor(R.color.login_type_text_color_normal))
                activity.title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                activity.title_tv.typeface = Typeface.DEFAULT

                activity.password_login.typeface =
                    Typeface.DEFAULT_BOLD
                // The send-code button is hidden here, and the field switches to masked text of up
                // to 16 characters.
                activity.get_vcode_tv.visibility = View.GONE
                activity.vcode_et.hint =
                    activity.resources.getString(R.string.password_hit_login)
                activity.vcode_et.inputType =
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                activity.vcode_et.filters =
                    Array<InputFilter>(
                        1
                    ) { InputFilter.LengthFilter(16) }
                activity.passwordLoginMode = true
                activity.vcode_et.setText("")
            }
        }

        //勾选协议
        private fun toggleAgreement(activity: LoginActivity, v: View) {
            // Image level 0 shows the box unticked and level 1 shows it ticked.
            // onAgreementAccepted also sets level 1 directly.
            if (activity.agreementChecked) {
                activity.agreementChecked = false
                activity.iv_agreement_level.setImageLevel(0)
            } else {
                activity.agreementChecked = true
                activity.iv_agreement_level.setImageLevel(1)
            }
        }

        /**
         * Message.what value used only by countdownHandler. start posts it, and onDestroy removes
         * it.
         */
        const val CODE_COUNTDOWN_MSG = 0x1001

        const val EXTRA_IS_PASSWORD_LOGIN = "isPasswordLogin"
        const val EXTRA_IS_SWITCH_PHONE = "isSwitchPhone"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    private var passwordLoginMode = false//是否是密码登录

    //验证码倒计时
    private var countdownSeconds = 60

    /**
     * Each tick shows the current value and then decrements it. Starting from 60, the button reads
     * 60, 59, … 1 one second apart. On the tick after 1, the value is 0, so the button is
     * re-enabled and the loop stops re-posting.
     */
    private val countdownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == CODE_COUNTDOWN_MSG) {
                if (countdownSeconds == 0) {
                    get_vcode_tv.isEnabled = true
                    get_vcode_tv.text = resources.getString(R.string.get_vcode)
                } else {
                    get_vcode_tv.text =
                        String.format(resources.getString(R.string.count_down), countdownSeconds)
                    countdownSeconds--
                    sendEmptyMessageDelayed(CODE_COUNTDOWN_MSG, 1000)
                }
            }
        }
    }

    private var agreementChecked = false//用户是否已勾选用户协议
    /**
     * These three flags record which action was blocked by the agreement popup.
     * onAgreementAccepted checks them in the order SMS, QQ, WeChat.
     */
    private var qqLoginPending = false//QQ登录待确认协议
    private var wxLoginPending = false//微信待确认协议
    private var smsCodePending = false//验证码待确认协议

    override fun bindListener() {
        close_img.setOnClickListener { view: View -> onCloseClick(this, view) }
        // login_tv is enabled only while both phone_et and vcode_et are non-empty. Each watcher
        // re-checks the other field, so either field becoming empty disables it.
        phone_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(phone_et.text)) {
                    login_tv.isEnabled = false
                } else {
                    if (!TextUtils.isEmpty(vcode_et.text)) {
                        login_tv.isEnabled = true
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        vcode_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(vcode_et.text)) {
                    login_tv.isEnabled = false
                } else {
                    if (!TextUtils.isEmpty(phone_et.text)) {
                        login_tv.isEnabled = true
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The current mode decides which login runs. Both paths validate the input and may open
        // the agreement popup instead of calling the server.
        login_tv.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                KeyboardUtils.hideSoftInput(login_tv)
                if (passwordLoginMode) {
                    tryPasswordLogin()
                } else {
                    tryCodeLogin()
                }
            }
        })
        get_vcode_tv.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                // Set only when the request will open the agreement popup, so that accepting it
                // sends the code.
                smsCodePending = AppUtil.isPhoneNumber(phone_et.text.toString()) && !agreementChecked
                requestSendCode(false)
            }
        })
        customer_icon.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                openCustomerService()
            }
        })
        title_tv.setOnClickListener { view: View -> switchToCodeLogin(this, view) }
        password_login.setOnClickListener { view: View -> switchToPasswordLogin(this, view) }
        // QQ must be installed. Without agreement, the request is parked in qqLoginPending and
        // resumed from the popup.
        qq_iv.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                if (UMShareAPI.get(this@LoginActivity).isInstall(this@LoginActivity, SHARE_MEDIA.QQ)) {
                    if (agreementChecked) {
                        authorizeThirdParty(SHARE_MEDIA.QQ)
                    } else {
                        qqLoginPending = true
                        showAgreementPopup()
                    }
                } else {
                    showToast("未发现\"QQ客户端\"，请安装后重试")
                }
            }
        })
        // Same gating as QQ, but an accepted WeChat request goes through startWxLogin instead of
        // authorizeThirdParty.
        wx_iv.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                if (UMShareAPI.get(this@LoginActivity).isInstall(this@LoginActivity, SHARE_MEDIA.WEIXIN)) {
                    if (agreementChecked) {
                        startWxLogin()
                    } else {
                        wxLoginPending = true
                        showAgreementPopup()
                    }
                } else {
                    showToast("未发现\"微信客户端\"，请安装后重试")
                }
            }
        })
        iv_agreement_level.setOnClickListener { view: View -> toggleAgreement(this, view) }
        // Switches from the third-party layout to the account form. This is the same state that
        // initView's else branch sets.
        account_iv.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                header_img.visibility = View.GONE
                cl_account_login.visibility = View.VISIBLE
                ll_third_login.visibility = View.GONE
                ll_bottom_third_login.visibility = View.VISIBLE
                account_iv.visibility = View.GONE
            }
        })
        // The bottom-bar icons reuse the main icons' click logic, including the install and
        // agreement checks.
        third_login_wx_fl.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                wx_iv.callOnClick()
            }
        })
        third_login_qq_fl.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                qq_iv.callOnClick()
            }
        })
        // Must run after the listeners above are attached, because it calls performClick on
        // account_iv and password_login.
        handleIntentExtras()
        backImg.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(view: View?) {
                onBackPressedAnimation()
            }
        })
    }

    override fun initView() {
        super.initView()
        // Picks the starting layout. Either the large third-party login block is shown with
        // account_iv as the way to reach the form, or the account form is shown with third-party
        // icons at the bottom.
        if (AppUtil.isThirdLoginDefault(this)) {
            header_img.visibility = View.VISIBLE
            cl_account_login.visibility = View.GONE
            ll_third_login.visibility = View.VISIBLE
            ll_bottom_third_login.visibility = View.GONE
            account_iv.visibility = View.VISIBLE

        } else {
            header_img.visibility = View.GONE
            cl_account_login.visibility = View.VISIBLE
            ll_third_login.visibility = View.GONE
            ll_bottom_third_login.visibility = View.VISIBLE
            account_iv.visibility = View.GONE
        }
    }

    /**
     * The countdown starts when the send-code request begins, not when it succeeds. It resets to
     * 60 and disables the button until the handler loop counts down.
     */
    override fun start(requestCode: Int) {
        if (requestCode == 2) { // 发送验证码
            countdownSeconds = 60
            get_vcode_tv.isEnabled = false
            countdownHandler.sendEmptyMessage(CODE_COUNTDOWN_MSG)
        } else super.start(requestCode)
    }

    override fun error(throwable: Throwable?, requestCode: Int) {
        // Request ids used in this class: 1 code login, 2 send code, 3 password login, 4 token and 5 QQ
        // token login. Unmatched cases fall through to super.error.
        if (requestCode == 2 || requestCode == 3) {
            // Setting 0 makes the next pending tick re-enable the send-code button. A retry
            // through start sets it back to 60.
            if (requestCode == 2) {
                countdownSeconds = 0
            }

            // For 20125 or 20128 the loading state is ended and the same request is sent again
            // through requestGeetest, which carries the Geetest fields instead of nulls.
            if (throwable is ApiException && (throwable.errorCode == 20125 || throwable.errorCode == 20128)) {
                super.end(requestCode)
                if (requestCode == 3) {
                    loginWithPassword(true) //密码登录
                } else {
                    requestSendCode(true) // 获取验证码
                }
                return
            }
            // Error 20101 with a data payload is passed to handleErrorData, and the generic error
            // path is skipped. If data is null, super.error still runs after the loading state has
            // ended.
            if (throwable is ApiException && throwable.errorCode == 20101) {
                super.end(requestCode)
                LogUtils.iTag("login", throwable.data)
                val data = throwable.data
                if (data != null) {
                    handleErrorData(data)
                    return
                }
            }
        } else if (requestCode == 1 || requestCode == 4 || requestCode == 5) {
            if (throwable is ApiException && throwable.errorCode == 20101) {
                super.end(requestCode)
                val data = throwable.data
                if (data != null) {
                    handleErrorData(data)
                    return
                }
            }
        }
        // Reached for every other request id and error code, and for 20101 without data.
        super.error(throwable, requestCode)
    }

    /**
     * Sending a code (request 2) shows no loading indicator, because the countdown on the button
     * gives the feedback instead.
     */
    override fun isLoadingEnable(requestId: Int): Boolean {
        return requestId != 2
    }

    /**
     * Makes the customer-service icon visible, then hides it again 5000 ms later.
     */
    fun scheduleHideCustomerIcon() {
        customer_icon.visibility = View.VISIBLE
        try {
            // Posted to the main looper, so any calling thread can schedule it.
            Handler(Looper.getMainLooper()).postDelayed({ hideCustomerIconOnUiThread(this) }, 5000)
        } catch (e: Exception) {
        }
    }

    fun showAgreementPopup() {
        val popup = LoginAgreementPopup(this)
        popup.setOnMyClickListener(object : OnMyClickListener {
            override fun onClick(view: View?) {
                // Only btn_ok continues the pending action. btn_cancel drops a pending code request;
                // the QQ and WeChat flags stay as they are.
                if (view == null) {
                    return
                }
                val id: Int = view.id
                if (id == R.id.btn_ok) {
                    onAgreementAccepted()
                } else {
                    smsCodePending = false
                }
            }
        })
        // The popup cannot be dismissed by tapping outside or pressing back, so the user must
        // press one of its buttons.
        XPopup.Builder(this).dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(popup).show()
    }

    override fun initData() {
        // Announces, for BaseStartGameActivity and BaseActivity, before this screen registers its
        // own WeChat API and broadcast receiver.
        EventBus.getDefault().post(UnRegisterWXBDEvent(BaseStartGameActivity::class.java))
        EventBus.getDefault().post(UnRegisterWXBDEvent(BaseActivity::class.java))

        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
        wxApi?.registerApp("YOUR_WX_APP_ID")
        registerWxBroadcast()
        // Builds the agreement sentence in remark_tv. It has two clickable spans, one opening the
        // user agreement page and one opening the privacy page.
        SpanUtils
            .with(remark_tv)
            .append(resources.getString(R.string.login_msg_01))
            .append(resources.getString(R.string.login_msg_02))
            .setClickSpan(resources.getColor(R.color.color_333333), false) { v ->
                openUserAgreement(
                    this,
                    v
                )
            }
            .append("和")
            .append(resources.getString(R.string.login_msg_03))
            .setClickSpan(resources.getColor(R.color.color_333333), false) { v ->
                openPrivacyPolicy(
                    this,
                    v
                )
            }
            .create()

        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config)
    }

    /**
     * Marks the agreement as accepted, then resumes exactly one action in priority order. That
     * order is pending SMS code, then pending QQ, then pending WeChat. With no pending flag, it
     * runs the login for the current mode.
     */
    fun onAgreementAccepted() {
        agreementChecked = true
        iv_agreement_level.setImageLevel(1)
        if (smsCodePending) {
            smsCodePending = false
            requestSendCode(false)
        } else if (qqLoginPending) {
            qqLoginPending = false
            authorizeThirdParty(SHARE_MEDIA.QQ)
        } else if (wxLoginPending) {
            wxLoginPending = false
            startWxLogin()
        } else if (passwordLoginMode) {
            loginWithPassword(false)
        } else {
            loginWithCode()
        }
    }

    override fun onTokenResult(item: ResponseItem<JsonObject>?) {
        // A missing or JSON-null token becomes an empty string. Either way, the token is sent to
        // loginByToken as request 4.
        val token = item?.data?.get("token")?.takeUnless { it.isJsonNull }?.asString ?: ""
        loginToken = token
        HttpUtil.loginByToken(this, loginToken, 4)
    }

    /**
     * Checks the phone number first, then the agreement. When the agreement is unticked, the popup
     * opens, and smsCodePending (set by the button listener) lets acceptance call back here with
     * withGeetest false.
     */
    fun requestSendCode(withGeetest: Boolean = false) { // 发送验证码
        if (!AppUtil.isPhoneNumber(phone_et.text.toString())) {
            showToast(resources.getString(R.string.input_phone_not_right))
            return
        }

        if (!agreementChecked) {
            showAgreementPopup()
            return
        }

        // withGeetest is true only on the retry after error 20125 or 20128. requestGeetest
        // supplies the four challenge fields passed with the same request id 2.
        if (withGeetest) {
            requestGeetest { geetestBean ->
                HttpUtil.sendLoginCode(
                    this,
                    phone_et.text.toString(),
                    geetestBean.geetestChallenge,
                    geetestBean.geetestValidate,
                    geetestBean.geetestSeccode,
                    geetestBean.geetestStatus,
                    2
                )
            }
        } else {
            HttpUtil.sendLoginCode(
                this,
                phone_et.text.toString(),
                null,
                null,
                null,
                null,
                2
            )
        }
    }

    /**
     * Fetches platform info from the share SDK. Only a QQ result goes on to the server, using the
     * QQ access_token from the returned map.
     */
    private fun authorizeThirdParty(media: SHARE_MEDIA) {
        UMShareAPI.get(this).getPlatformInfo(this, media, object : UMAuthListener {
            override fun onStart(share_media: SHARE_MEDIA?) {
            }

            override fun onComplete(share_media: SHARE_MEDIA?, i: Int, map: Map<String, String>?) {
                // 只记录返回的字段名，避免把授权凭证写进日志
                LogUtils.d("第三方登录授权成功：${map?.keys}")
                if (share_media == SHARE_MEDIA.QQ) {
                    // "1" is the type sent for QQ, with request id 5.
                    thirdLoginType = "1"
                    HttpUtil.thirdLogin(
                        this@LoginActivity,
                        map?.get("access_token"),
                        thirdLoginType,
                        5
                    )
                }
            }

            override fun onError(share_media: SHARE_MEDIA?, i: Int, throwable: Throwable?) {
                showToast(throwable?.message)
            }

            override fun onCancel(share_media: SHARE_MEDIA?, i: Int) {
                showToast("用户取消登录")
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Closes this screen when BindPhoneAfterThirdLoginActivity reports RESULT_OK.
        if (resultCode == Activity.RESULT_OK && requestCode == BindPhoneAfterThirdLoginActivity.requestCode) {
            // 绑定成功
            finish()
        }
    }

    /**
     * Moves focus to the code field, so the user can type the code right after the success toast.
     */
    fun onSendCodeSuccess(item: ResponseItem<JsonObject>?) {
        vcode_et.requestFocus()

        showToast(resources.getString(R.string.send_code_success), R.mipmap.icon_tips_success)
    }

    /**
     * Sends the phone and code as request 1. Validation and the agreement check happen earlier, in
     * tryCodeLogin or in the popup path.
     */
    fun loginWithCode() { // 验证码登录
        HttpUtil.codeLogin(
            this,
            phone_et.text.toString(),
            vcode_et.text.toString(),
            1
        )
    }

    /**
     * Request 3 carries the password from vcode_et. As with sending a code, the Geetest variant is
     * used only on the retry from error.
     */
    fun loginWithPassword(withGeetest: Boolean = false) {
        if (withGeetest) {
            requestGeetest { geetestBean ->
                HttpUtil.passwordLogin(
                    this,
                    phone_et.text.toString(),
                    vcode_et.text.toString(),
                    geetestBean.geetestChallenge,
                    geetestBean.geetestValidate,
                    geetestBean.geetestSeccode,
                    geetestBean.geetestStatus,
                    3
                )
            }
        } else {
            HttpUtil.passwordLogin(
                this,
                phone_et.text.toString(),
                vcode_et.text.toString(),
                null,
                null,
                null,
                null,
                3
            )
        }
    }

    override fun onDestroy() {
        unregisterWxBroadcast()
        super.onDestroy()
        // Removing pending countdown messages stops the handler from touching get_vcode_tv after
        // the activity is destroyed.
        countdownHandler.removeMessages(CODE_COUNTDOWN_MSG)
        UMShareAPI.get(this).release()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent must come before handleIntentExtras, because that method reads the extras
        // through intent.
        setIntent(intent)
        handleIntentExtras()
    }

    override fun onEventMessage(eventMessage: EventMessage) {
        if (eventMessage.code == "EVENT_CLOSE_MAIN_ACTIVITY") {
            finish()
        }
    }

    /**
     * The password extra opens the account form and then switches to password mode. The
     * switch-phone extra opens the form and shows backImg, and in all other cases backImg is
     * hidden.
     */
    fun handleIntentExtras() {
        if (intent.extras?.getBoolean(EXTRA_IS_PASSWORD_LOGIN, false) == true) {
            account_iv.performClick()
            password_login.performClick()
        }
        if (intent.extras?.getBoolean(EXTRA_IS_SWITCH_PHONE, false) == true) {
            account_iv.performClick()
            backImg.visibility = View.VISIBLE
        } else {
            backImg.visibility = View.GONE
        }
    }

    override fun initStatusBar() {
        setStatusBar(R.color.transparent, fitsSystemWindows = false, keyboardEnable = false)
        with(ViewUtils) {
            // The status bar is transparent and not fitted, so close_img is pushed down by the
            // status bar height to stay clear of it.
            close_img.setMargins(top = ImmersionBar.getStatusBarHeight(this@LoginActivity))
        }

    }

    /**
     * Keeps the existing receiver if one exists, and listens for the local "wx_login" action on
     * the LocalBroadcastManager.
     */
    private fun registerWxBroadcast() {
        if (wxBroadcast == null) {
            wxBroadcast = BaseActivity.BhuWxBroadcast()
        }

        val intentFilter = IntentFilter().apply {
            addAction("wx_login")
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(wxBroadcast!!, intentFilter)
    }

    /**
     * The field is set to null after unregistering, so a later registerWxBroadcast creates a new
     * receiver.
     */
    private fun unregisterWxBroadcast() {
        if (wxBroadcast != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxBroadcast!!)
        }
        wxBroadcast = null
    }

    fun tryCodeLogin() {
        if (!AppUtil.isPhoneNumber(phone_et.text.toString())) {
            showToast(resources.getString(R.string.input_phone_not_right))
            return
        }

        if (agreementChecked) {
            loginWithCode()
        } else {
            showAgreementPopup()
        }
    }

    /**
     * Checks the phone number, then the password rule in AppUtil.isPasswordValid, then the
     * agreement. Only when all three pass is request 3 sent directly.
     */
    fun tryPasswordLogin() {
        if (!AppUtil.isPhoneNumber(phone_et.text.toString())) {
            showToast(resources.getString(R.string.input_phone_not_right))
            return
        }

        if (!AppUtil.isPasswordValid(vcode_et.text.toString())) {
            showToast(resources.getString(R.string.password_rule))
            return
        }

        if (agreementChecked) {
            loginWithPassword(false)
        } else {
            showAgreementPopup()
        }
    }

    fun onLoginSuccess(item: ResponseItem<JsonObject>?, isPopStartGame: Boolean = true) {
        // A missing or JSON-null access_token is stored as an empty string.
        SharedPreferenceUtil.token =
            item?.data?.get("access_token")?.takeUnless { it.isJsonNull }?.asString ?: ""
        com.blankj.utilcode.util.CacheMemoryStaticUtils.put("login_result", item?.data)
        EventBus.getDefault().post(LoginSuccessEvent(MainActivity::class.java))
        // When isPopStartGame is false, MainActivity is not started, but the activity still
        // finishes.
        if (isPopStartGame) {
            MainActivity.start(this)
        }
        finish()
    }

    fun verifyPasswordStrength(
        item: ResponseItem<JsonObject>?,
        phone: String = "",
        password: String = ""
    ) {
        // An empty password skips the strength check and finishes login at once. Only a non-empty
        // password that fails isStrongPassword shows the warning popup.
        if (!TextUtils.isEmpty(password) && !AppUtil.isStrongPassword(password)) {
            CommonPopupV2(
                this,
                "温馨提示",
                "当前账号密码强度较弱，为保障你的账户安全，建议立即修改密码",
                "下次再说",
                "立即前往"
            ).also {
                it.setOnMyClickListener(object : OnViewClickListener() {
                    override fun onViewClick(view: View?) {
                        when (view?.id) {
                            // "Later" completes login and opens MainActivity.
                            R.id.btn_cancel -> {
                                onLoginSuccess(item, true)
                            }
                            // "Go now" stores CATCH_IS_OPEN_MAIN, opens the password-change
                            // screen, and completes login without starting MainActivity.
                            R.id.btn_ok -> {
                                com.blankj.utilcode.util.CacheMemoryStaticUtils.put("CATCH_IS_OPEN_MAIN", true)
                                SettingPasswordStepOneActivity.start(this@LoginActivity, phone, "修改登录密码")
                                onLoginSuccess(item, false)
                            }
                        }
                    }
                })
            }.showPopup()

        } else {
            onLoginSuccess(item, true)
        }
    }
}
