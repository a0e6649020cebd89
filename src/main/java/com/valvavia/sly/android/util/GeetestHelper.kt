package com.valvavia.sly.android.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GeetestBean
import java.util.UUID

/**
 * The captcha a request goes through again once the server asks for one (errcode 20125, 20128).
 * No captcha SDK is served here, so the check is a dialog the user confirms; its answer is made as
 * the captcha's failback mode makes it: a fresh challenge, validate = md5(challenge), seccode
 * "validate|jordan", status "0".
 */
class GeetestHelper(private val activity: Activity) {

    private var dialog: AlertDialog? = null
    private var callback: ((geetestBean: GeetestBean) -> Unit)? = null

    fun init() {
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.geetest_title)
            .setMessage(R.string.geetest_message)
            .setPositiveButton(R.string.geetest_verify) { _, _ -> onVerified() }
            .setNegativeButton(R.string.geetest_cancel) { _, _ -> callback = null }
            .setCancelable(false)
            .create()
    }

    /**
     * Shows the check; callback hears the answer once the user passes it, and not at all if the
     * check is cancelled.
     */
    fun startVerify(callback: (geetestBean: GeetestBean) -> Unit) {
        if (activity.isFinishing || dialog == null) {
            return
        }
        this.callback = callback
        dialog?.show()
    }

    private fun onVerified() {
        val challenge = Md5Util.md5(UUID.randomUUID().toString())
        val validate = Md5Util.md5(challenge)
        val pending = callback
        callback = null
        pending?.invoke(GeetestBean(challenge, validate, "$validate|jordan", "0"))
    }

    fun destroy() {
        dialog?.dismiss()
        dialog = null
        callback = null
    }
}
