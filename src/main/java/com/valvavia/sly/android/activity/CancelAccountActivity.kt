/*
 * Shows the account-cancellation screen and starts the cancellation. The caller's flag decides
 * whether the cancel button is enabled or the hint is shown. The three text blocks come from a
 * string cached on disk. Tapping the button either hands off to MineAccountLoguotActivity when a
 * phone is bound, or shows a confirmation popup whose confirm button is handled by
 * CancelConfirmListener. onLogoutSuccess then shows a toast, runs logout() and opens MainActivity.
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.CacheDiskStaticUtils
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.databinding.ActivityCancelAccountBinding
import com.valvavia.sly.android.dialog.CommonPopup
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import listener.OnViewClickListener
import com.lxj.xpopup.XPopup

class CancelAccountActivity : VbBaseActivity<ActivityCancelAccountBinding>() {

    override fun initView() {
        initTitleBar("注销账号", true, showLine = false)
        // A missing extra defaults to true, so an Intent built without start() still lets the user
        // cancel. False disables the button and shows the hint instead.
        val canCancel = intent.getBooleanExtra(EXTRA_CAN_CANCEL_ACCOUNT, true)
        if (canCancel) {
            viewBinding?.tvCancelAccount?.isEnabled = true
            viewBinding?.tvCancelHint?.visibility = View.GONE
        } else {
            viewBinding?.tvCancelAccount?.isEnabled = false
            viewBinding?.tvCancelHint?.visibility = View.VISIBLE
        }
        loadCancelText()
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup
    ): ActivityCancelAccountBinding {
        return ActivityCancelAccountBinding.inflate(inflater,container, true)
    }


    override fun bindListener() {
        super.bindListener()

        viewBinding?.tvCancelAccount?.setOnClickListener(object:OnViewClickListener(){
            override fun onViewClick(view: View?) {
                // With a bound phone the user goes to MineAccountLoguotActivity with the current
                // cellphone and this screen closes; otherwise confirmation happens in the popup
                // below.
                if(AppUtil.isBindPhone()){
                    //已绑定手机号，跳转到 MineAccountLoguotActivity
                    MineAccountLoguotActivity.start(this@CancelAccountActivity, AppUtil.currentUser?.cellphone)
                    finish()
                }else{
                    commonPopup =
                        CommonPopup(
                            this@CancelAccountActivity, "温馨提示",
                            "账号注销后无法找回，确定要注销当前账号吗？",
                            "取消", "注销"
                        )
                    commonPopup?.setOnMyClickListener(CancelConfirmListener(this@CancelAccountActivity))
                    // Neither an outside touch nor Back dismisses the popup, so the user has to
                    // answer through the popup itself.
                    XPopup.Builder(this@CancelAccountActivity)
                        .dismissOnTouchOutside(false).dismissOnBackPressed(false).asCustom(commonPopup)
                        .show()
                }
            }
        })

    }

    fun loadCancelText() {
        try {
            // The cached value is read as title+content+hint joined by '+', and extra parts are
            // ignored. Any exception, such as a missing value or fewer than three parts, is
            // swallowed. The fields already assigned keep their new text, and the rest keep their
            // layout text.
            val text = CacheDiskStaticUtils.getString("XW_cancel_account_text")
            val data = text.split("+")
            viewBinding?.tvCancelTitle?.text = data[0]
            viewBinding?.tvCancelContent?.text = data[1]
            viewBinding?.tvCancelHint?.text = data[2]
        } catch (e: Exception) {
        }
    }

    //注销成功回调
    fun onLogoutSuccess(item: ResponseItem<JsonObject>?) {
        // Shows the success toast, runs logout(), then opens MainActivity with its flag set to
        // true.
        showToast(
            resources.getString(R.string.setting_account_logout_success),
            R.mipmap.icon_tips_success
        )
        logout()
        MainActivity.start(this,true)
    }

    companion object {
        const val EXTRA_CAN_CANCEL_ACCOUNT = "can_cancel_account"

        fun start(activity: Activity, canCancelAccount: Boolean = true) {
            val intent = Intent(activity, CancelAccountActivity::class.java)
            intent.putExtra(EXTRA_CAN_CANCEL_ACCOUNT, canCancelAccount)
            activity.startActivity(intent)
        }
    }

}
