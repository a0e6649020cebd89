/*
 * Walks the user through a password change on one screen. The get-code button asks the server for
 * an SMS code under REQUEST_SEND_CODE, so SmsCodeActivity runs the countdown and handles failures.
 * The next button sends the typed code for verification and, on success, swaps the step-one group
 * for step two. The submit button checks the new password locally, then sends it together with the
 * same code. The code field is read again at submit, so its text must still be the verified code.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.AppUtil
import listener.OnViewClickListener

/**
 * Sets a new login password for the signed-in account. Step one proves the phone with an SMS
 * code; step two, on the same screen, takes the new password twice. When the login screen closed
 * without opening home to come here (CATCH_IS_OPEN_MAIN), home opens as this screen closes.
 */
class SettingPasswordStepOneActivity : SmsCodeActivity() {

    companion object {
        const val EXTRA_PHONE = "phone"
        const val EXTRA_TITLE = "title"

        /**
         * These codes differ from 2, which SmsCodeActivity reserves as REQUEST_SEND_CODE; reusing
         * 2 would start the resend countdown and hide the loading indicator for verify or update.
         */
        private const val REQUEST_VERIFY = 1
        private const val REQUEST_UPDATE = 3

        /**
         * Both extras are read back later: a missing title falls back to the default title string,
         * and a missing phone is shown as empty.
         */
        fun start(activity: Activity, phone: String, title: String) {
            val intent = Intent(activity, SettingPasswordStepOneActivity::class.java)
            intent.putExtra(EXTRA_PHONE, phone)
            intent.putExtra(EXTRA_TITLE, title)
            activity.startActivity(intent)
        }
    }

    /**
     * Assigned in initView; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var codeEt: EditText
    private lateinit var passwordEt: EditText
    private lateinit var passwordAgainEt: EditText


    override fun getLayoutId(): Int {
        return R.layout.activity_setting_password_step_one
    }

    override fun initTitle() {
        initTitleBar(intent.getStringExtra(EXTRA_TITLE) ?: resources.getString(R.string.setting_password_title))
    }

    override fun initView() {
        super.initView()
        codeEt = findViewById(R.id.password_code_et)
        // getCodeTv is declared in SmsCodeActivity, whose countdown writes to it, so it must be
        // assigned here before any code request is sent.
        getCodeTv = findViewById(R.id.password_get_code_tv)
        passwordEt = findViewById(R.id.password_new_et)
        passwordAgainEt = findViewById(R.id.password_again_et)
        // A missing extra becomes an empty string, which fails the length check below and is shown
        // unmasked.
        val phone = intent.getStringExtra(EXTRA_PHONE) ?: ""
        // The middle four digits of the number are masked.
        val shownPhone = if (phone.length == 11) phone.replaceRange(3, 7, "****") else phone
        // For 12345678901 the label gets 123****8901; any other length passes through unchanged
        // into the format string's placeholder.
        findViewById<TextView>(R.id.password_phone_tv).text =
            String.format(resources.getString(R.string.setting_password_phone), shownPhone)
    }

    override fun bindListener() {
        getCodeTv.setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                // REQUEST_SEND_CODE makes SmsCodeActivity disable this button and start its
                // 60-second countdown; the block moves focus to the code field and confirms the
                // send.
                HttpUtil.sendUpdatePasswordCode(this@SettingPasswordStepOneActivity, REQUEST_SEND_CODE) {
                    codeEt.requestFocus()
                    showToast(resources.getString(R.string.send_code_success), R.mipmap.icon_tips_success)
                }
            }
        })
        findViewById<View>(R.id.password_next_tv).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                // Only emptiness is checked here; whether the code is right is decided by the
                // verification request.
                if (TextUtils.isEmpty(codeEt.text)) {
                    showToast(resources.getString(R.string.vcode_hit))
                    return
                }
                // Step two opens only through this block; the code field is hidden afterwards but
                // keeps its text for the submit request.
                HttpUtil.verifyUpdatePasswordCode(this@SettingPasswordStepOneActivity, codeEt.text.toString(), REQUEST_VERIFY) {
                    showPasswordStep()
                }
            }
        })
        findViewById<View>(R.id.password_submit_tv).setOnClickListener(object : OnViewClickListener() {
            override fun onViewClick(v: View?) {
                // The keyboard goes down first, so it is hidden whichever check below fails.
                KeyboardUtils.hideSoftInput(this@SettingPasswordStepOneActivity)
                val password = passwordEt.text.toString()
                // The rule check comes before the match check, so a password that breaks the rule
                // is reported as such even when the two entries also differ.
                if (!AppUtil.isPasswordValid(password)) {
                    showToast(resources.getString(R.string.password_rule))
                    return
                }
                if (password != passwordAgainEt.text.toString()) {
                    showToast(resources.getString(R.string.password_not_same))
                    return
                }
                // The code verified in step one is sent again with the new password; on success,
                // finish() may also open home.
                HttpUtil.updatePassword(this@SettingPasswordStepOneActivity, codeEt.text.toString(), password, REQUEST_UPDATE) {
                    showToast(resources.getString(R.string.setting_password_success), R.mipmap.icon_tips_success)
                    finish()
                }
            }
        })
    }

    private fun showPasswordStep() {
        findViewById<View>(R.id.password_step_one).visibility = View.GONE
        findViewById<View>(R.id.password_step_two).visibility = View.VISIBLE
        passwordEt.requestFocus()
    }

    /**
     * Home opens only when the cached flag is exactly true; an absent or false flag just closes.
     * The key is removed before MainActivity.start, so the flag triggers home once.
     */
    override fun finish() {
        if (CacheMemoryStaticUtils.get<Boolean>(ApiEndpoints.CATCH_IS_OPEN_MAIN_KEY) == true) {
            CacheMemoryStaticUtils.remove(ApiEndpoints.CATCH_IS_OPEN_MAIN_KEY)
            MainActivity.start(this)
        }
        super.finish()
    }
}
