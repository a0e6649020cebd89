/*
 * Cancels the account of a user with a bound phone in two steps: sendCode asks the server to text
 * a code to that phone and onCodeSent then locks the send button for a minute, after which the
 * confirm button sends the typed code through HttpUtil.cancelAccount with CANCEL_BY_CODE. The
 * phone number comes only from the intent extra that start puts in, and it is used both for the
 * masked hint and as the send-code parameter. onLogoutSuccess ends the local session and restarts
 * the home screen. The one countdown timer is shared by onCodeSent and onDestroy, which cancels
 * it.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import base.BaseView
import base.HttpClient
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import listener.OnViewClickListener

/**
 * Cancelling an account that has a phone bound: a code sent to that phone confirms it, then the
 * account is cancelled and the session on this device ends.
 */
class MineAccountLoguotActivity : BaseActivity() {

    /**
     * The running resend countdown, or null before the first code is sent; kept so a second send
     * or the screen closing can stop it.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_account_loguot
    }

    override fun initTitle() {
        super.initTitle()
        initTitleBar(resources.getString(R.string.settings_cancel_title), true, showLine = true)
    }

    override fun initView() {
        // The hint shows the number masked by maskPhone, for example 13812345678 becomes
        // 138****5678; with no extra it shows an empty number.
        findViewById<TextView>(R.id.cancel_phone_tip).text =
            resources.getString(R.string.settings_cancel_phone, maskPhone(getCellphone()))
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.cancel_send_code).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                sendCode()
            }
        })
        findViewById<TextView>(R.id.cancel_confirm).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                // The code is trimmed, so a field of only spaces counts as empty and sends no
                // request.
                val code = findViewById<EditText>(R.id.cancel_code).text.toString().trim()
                if (code.isEmpty()) {
                    showToast(resources.getString(R.string.settings_cancel_code_empty))
                    return
                }
                HttpUtil.cancelAccount(this@MineAccountLoguotActivity, code, CANCEL_BY_CODE)
            }
        })
    }

    override fun onDestroy() {
        // Stopping the timer here keeps its ticks from writing to the views of a destroyed screen.
        countDownTimer?.cancel()
        super.onDestroy()
    }

    private fun getCellphone(): String {
        // A missing or null extra becomes an empty string, so the send-code request still goes
        // out, with an empty cellphone.
        return intent.getStringExtra(EXTRA_CELLPHONE).orEmpty()
    }

    private fun sendCode() {
        val map = mutableMapOf("cellphone" to getCellphone())
        // Only success is handled here; onCodeSent runs once the server accepts the request, so a
        // failed send leaves the button enabled.
        HttpClient.post(
            HttpUtil.buildUrl(ApiEndpoints.ACCOUNT_DELETE_SENDCODE_PATH),
            ApiRequestUtil.addCommonParamsFor(map, true),
            object : ResponseCallback<ResponseItem<JsonObject>>(this, SEND_CODE_REQUEST) {
                override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
                    onCodeSent()
                }
            }
        )
    }

    /**
     * The send button waits a minute before it can send again.
     */
    fun onCodeSent() {
        showToast(resources.getString(R.string.settings_cancel_sent))
        val sendView = findViewById<TextView>(R.id.cancel_send_code)
        sendView.isEnabled = false
        // Cancelling the old timer first keeps two countdowns from writing the same label when
        // codes are sent twice in a row.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(RESEND_INTERVAL, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds by truncating division: 59,400 ms left shows as 59, so the label
                // never shows 60.
                sendView.text = resources.getString(R.string.settings_cancel_resend, (millisUntilFinished / 1000).toInt())
            }

            override fun onFinish() {
                sendView.isEnabled = true
                sendView.text = resources.getString(R.string.settings_cancel_send)
            }
        }.start()
    }

    /**
     * The account is gone: the session on this device ends and the home screen asks for a login.
     */
    fun onLogoutSuccess(item: ResponseItem<JsonObject>?) {
        showToast(
            resources.getString(R.string.setting_account_logout_success),
            R.mipmap.icon_tips_success
        )
        // The local session ends before the home screen is started, so the home screen opens with
        // no user logged in.
        logout()
        MainActivity.start(this, true)
    }

    companion object {
        const val EXTRA_CELLPHONE = "cellphone"
        const val SEND_CODE_REQUEST = 0x0131

        /** cancelAccount's type when a code sent to the bound phone confirms the cancel. */
        const val CANCEL_BY_CODE = 2
        const val RESEND_INTERVAL = 60 * 1000L

        fun maskPhone(phone: String): String {
            // Digits 4 to 7 become stars; a number shorter than 7 characters is shown unmasked,
            // since replaceRange would fail past its end.
            return if (phone.length >= 7) phone.replaceRange(3, 7, "****") else phone
        }

        fun start(activity: Activity, cellphone: String?) {
            val intent = Intent(activity, MineAccountLoguotActivity::class.java)
            intent.putExtra(EXTRA_CELLPHONE, cellphone)
            activity.startActivity(intent)
        }
    }
}
