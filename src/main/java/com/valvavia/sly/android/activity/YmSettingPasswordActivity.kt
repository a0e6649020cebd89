package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import com.valvavia.sly.android.R
import com.valvavia.sly.android.util.ToastUtil

/**
 * 设置密码: once the server took the new login password, the user is told so and the page
 * closes.
 */
class YmSettingPasswordActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    override fun initTitle() {
        initTitleBar("设置密码")
    }

    fun onSetPasswordSuccess() {
        ToastUtil.show("密码设置成功")
        finish()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, YmSettingPasswordActivity::class.java))
        }
    }
}
