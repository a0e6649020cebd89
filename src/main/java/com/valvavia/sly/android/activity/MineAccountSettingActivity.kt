/*
 * Shows the current user's bound phone, masked, with links to changing the password and cancelling
 * the account. With no user or a number under 7 characters the "none" text is shown instead of a
 * number.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.util.AppUtil

/**
 * Account and security: the bound phone number (masked), changing the password, and cancelling
 * the account.
 */
class MineAccountSettingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_mine_account_setting
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.main_account_setting))
    }

    override fun initView() {
        AppUtil.setAccountVisited()
        // A missing user or phone gives an empty string, which shows the "none" text and is also
        // what the password screen receives.
        val phone = AppUtil.currentUser?.cellphone.orEmpty()
        findViewById<TextView>(R.id.tv_account_phone).text =
            if (phone.length >= 7) phone.replaceRange(3, 7, "****") else getString(R.string.main_account_phone_none)
        findViewById<View>(R.id.rl_account_password).setOnClickListener {
            SettingPasswordStepOneActivity.start(this, phone, getString(R.string.main_account_password))
        }
        findViewById<View>(R.id.rl_account_cancel).setOnClickListener {
            CancelAccountActivity.start(this)
        }
    }

    companion object {
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, MineAccountSettingActivity::class.java))
        }
    }
}
