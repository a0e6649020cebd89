/*
 * Binds a phone number to a third-party sign-in by SMS code and finishes that login. Two click
 * handlers first check the phone field and then call HttpUtil with the authorize token. One asks
 * for a code, and its callback is onSendCodeSuccess. The other sends phone, code and token, and
 * its callback is onLoginSuccess. getCodeTv is filled in initView and used in bindListener, so
 * bindListener relies on initView having run first. On success the screen stores the token, caches
 * the login data, posts a LoginSuccessEvent, and only then sets its result and closes.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.event.LoginSuccessEvent
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import listener.OnViewClickListener
import org.greenrobot.eventbus.EventBus

/**
 * Binds a phone to a third-party account (QQ, WeChat) that has none yet, and logs in with it. The
 * screen that got the server's "bind a phone first" answer opens this one for a result
 * (requestCode) with the authorize token of that answer; RESULT_OK means the login is complete.
 */
class BindPhoneAfterThirdLoginActivity : SmsCodeActivity() {

    companion object {
        /**
         * Callers compare this value in onActivityResult to recognise the answer from this screen;
         * RESULT_OK there means the login went through.
         */
        const val requestCode = 0x2001

        const val EXTRA_AUTHORIZE_TOKEN = "authorizeToken"

        /**
         * Tags the bind-and-login request. The code request uses REQUEST_SEND_CODE instead, which
         * SmsCodeActivity provides.
         */
        private const val REQUEST_BIND_LOGIN = 1

        fun start(activity: Activity, authorizeToken: String) {
            val intent = Intent(activity, BindPhoneAfterThirdLoginActivity::class.java)
            intent.putExtra(EXTRA_AUTHORIZE_TOKEN, authorizeToken)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private lateinit var phoneEt: EditText
    private lateinit var codeEt: EditText


    /**
     * Read from the intent on every access. A missing extra becomes an empty string, and that
     * empty string is still sent with both requests.
     */
    private val authorizeToken: String
        get() = intent.getStringExtra(EXTRA_AUTHORIZE_TOKEN) ?: ""

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone_after_third_login
    }

    override fun initTitle() {
        initTitleBar(resources.getString(R.string.bind_phone_title))
    }

    override fun initView() {
        super.initView()
        phoneEt = findViewById(R.id.bind_phone_et)
        codeEt = findViewById(R.id.bind_code_et)
        // getCodeTv is declared in SmsCodeActivity. It is assigned here so that bindListener can
        // attach the send-code click to it.
        getCodeTv = findViewById(R.id.bind_get_code_tv)
    }

    override fun bindListener() {
        getCodeTv.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                val phone = phoneEt.text.toString()
                // An invalid number only shows a toast, and no code request is made.
                if (!AppUtil.isPhoneNumber(phone)) {
                    showToast(resources.getString(R.string.input_phone_not_right))
                    return
                }
                // onSendCodeSuccess runs only through this callback, so focus and the success
                // toast follow a code actually sent.
                HttpUtil.sendBindPhoneCode(this@BindPhoneAfterThirdLoginActivity, authorizeToken, phone, REQUEST_SEND_CODE) {
                    onSendCodeSuccess()
                }
            }
        })
        findViewById<View>(R.id.bind_login_tv).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                // The keyboard is hidden before validation, so it closes even when one of the
                // checks below stops the login.
                KeyboardUtils.hideSoftInput(this@BindPhoneAfterThirdLoginActivity)
                val phone = phoneEt.text.toString()
                if (!AppUtil.isPhoneNumber(phone)) {
                    showToast(resources.getString(R.string.input_phone_not_right))
                    return
                }
                // The code is only checked for being non-empty; its length and format are left to
                // the server.
                if (TextUtils.isEmpty(codeEt.text)) {
                    showToast(resources.getString(R.string.vcode_hit))
                    return
                }
                HttpUtil.bindPhoneLogin(
                    this@BindPhoneAfterThirdLoginActivity,
                    authorizeToken,
                    phone,
                    codeEt.text.toString(),
                    REQUEST_BIND_LOGIN
                ) { item -> onLoginSuccess(item) }
            }
        })
    }

    private fun onSendCodeSuccess() {
        // Focus moves to the code field so the user can type the code once it arrives.
        codeEt.requestFocus()
        showToast(resources.getString(R.string.send_code_success), R.mipmap.icon_tips_success)
    }

    /**
     * The account is logged in as on the login screen: token kept, login announced; the login
     * screen closes on RESULT_OK.
     */
    private fun onLoginSuccess(item: ResponseItem<JsonObject>?) {
        // If data or access_token is absent, an empty string is stored, replacing any token saved
        // earlier.
        SharedPreferenceUtil.token = item?.data?.get("access_token")?.asString ?: ""
        // The whole data object, which may be null, goes into the memory cache under login_result.
        CacheMemoryStaticUtils.put("login_result", item?.data)
        // The event is posted before setResult and finish, so any listeners hear of the login
        // before the caller receives RESULT_OK.
        EventBus.getDefault().post(LoginSuccessEvent(MainActivity::class.java))
        setResult(Activity.RESULT_OK)
        finish()
    }
}
